/*
 * Handles app startup: a first-run privacy consent dialog and a refresh of the signed-in user and
 * the app settings. checkPrivacyPolicy reports consent to the StartupView through
 * onPrivacyAccepted. loadUserInfo requests user info over Retrofit and then calls checkAppUpdate
 * unless the account is a visitor; that response may toggle the map-support flag in AppSettings.
 * detachView nulls the view, so each callback checks it first.
 */
package startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norsavo.blewatch.base.Model.UpGradeModel;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.MyAlerDialog;
import com.norsavo.user.HttpModel.UserApi;
import com.norsavo.user.HttpModel.UserInfoBean;
import com.norsavo.user.R;

import app.download.SportDataRepository;
import app.download.UserInfoManager;
import app.prefs.AppPrefs;
import network.AppSettings;
import network.BaseObserver;
import network.RetrofitHelper;

public class StartupPresenterImpl implements StartupPresenter {

    public StartupView view;

    public StartupPresenterImpl(StartupView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void checkPrivacyPolicy(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ble_watch", Context.MODE_PRIVATE);
        // The isFirst flag in the ble_watch preferences defaults to true, so a fresh install shows
        // the dialog; it stays true until the user agrees.
        if (prefs.getBoolean("isFirst", true)) {
            MyAlerDialog.getSingle().showAlerDialogWithPrivacy(
                    context.getString(R.string.privacy1),
                    context.getString(R.string.privacyTip),
                    context.getString(com.norsavo.login.R.string.agree),
                    context.getString(com.norsavo.login.R.string.disagree),
                    false,
                    new MyAlerDialog.AlerDialogOnclickListener() {
                        @Override
                        public void onDialogTouch(boolean isSure) {
                            if (isSure) {
                                // commit writes the flag synchronously before the view is told, so
                                // the dialog is skipped on later checks even if the app stops
                                // right after.
                                prefs.edit().putBoolean("isFirst", false).commit();
                                if (view != null) view.onPrivacyAccepted(true);
                            } else {
                                // Declining leaves isFirst untouched, so the dialog returns on the
                                // next check.
                                if (view != null) view.onPrivacyAccepted(false);
                            }
                        }
                    }, context);
        } else {
            // Consent given earlier is reported at once without a dialog.
            if (view != null) view.onPrivacyAccepted(true);
        }
    }

    @Override
    public void loadUserInfo(Context context) {
        // With no stored token the user info request is skipped, yet the update check below still
        // runs.
        if (!TextUtils.isEmpty(AppPrefs.getInstance().getToken(context))) {
            UserModel model = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
            // 游客账号既不请求用户信息，也不检查更新
            if (model != null && model.isVisitor()) {
                return;
            }
            RetrofitHelper.createService(UserApi.class).getForGetInfo()
                    .compose(RetrofitHelper.applyTransformer(new BaseObserver<UserInfoBean>() {
                        @Override
                        public void handleResult(UserInfoBean response) {
                            // Only a 200 code refreshes the cached user; other codes and errors
                            // are ignored.
                            if (response.getCode() == 200) {
                                UserInfoManager.getInstance().refreshUser(response.getData());
                            }
                        }

                        @Override
                        public void handleError(Throwable t) { }
                    }));
        }
        checkAppUpdate(context);
    }

    public final void checkAppUpdate(Context context) {
        // The request carries the app name string, the platform "android" and a fixed version
        // string.
        RetrofitHelper.createService(UserApi.class).getCheckUpdate(
                context.getString(com.norsavo.sport.R.string.name), "android", "2.5.6")
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<UpGradeModel>() {
                    @Override
                    public void handleResult(UpGradeModel response) {
                        Dt.d("checkCountryForUser getNewVersion response=" + response);
                        if (response.getData() != null) {
                            // "0" marks the map as unsupported and "1" as supported; null data or
                            // any other value leaves the setting as it was.
                            if ("0".equals(response.getData().getSupportGoogleMap())) {
                                AppSettings.settings.setGoogleMapUnsupported(true);
                            } else if ("1".equals(response.getData().getSupportGoogleMap())) {
                                AppSettings.settings.setGoogleMapUnsupported(false);
                            }
                        }
                    }

                    @Override
                    public void handleError(Throwable t) { }
                }));
    }
}
