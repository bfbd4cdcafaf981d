/*
 * Runs the user settings screen. It fills the avatar, name and app version on every resume, and
 * onClick sends each row's tap to the matching screen. On a confirmed logout, a visitor or a user
 * with no pending upload data is cleared at once. Otherwise the pending data is uploaded first,
 * and the session is cleared only on a 200 reply. A RESULT_OK from the security screen closes this
 * page.
 */
package com.norsavo.user.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.BluetoothSdkClient;
import com.norsavo.blewatch.base.sdk.MyAlerDialog;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.user.Activity.help.HelpActivity;
import com.norsavo.user.Activity.userInfo.UserInfoActivity;
import com.norsavo.user.R;

import app.prefs.AppPrefs;

import com.alibaba.android.arouter.launcher.ARouter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import network.ApiService;
import network.BaseObserver;
import network.BaseResponse;
import network.RetrofitHelper;

import app.download.SportDataRepository;

import app.ota.HealthCardVm;

/**
 * A single onClick handles every row by view id; bindClickListeners registers this activity on
 * each row.
 */
public class UserSetActivity extends BaseActivity implements View.OnClickListener {

    public ImageView iconIv;
    public TextView versionTv,nameTv;

    public UserModel userModel;

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started.
     */
    public ActivityResultLauncher<Intent> settingsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> onSecurityResult(result));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_user_set);
        setStatusBarStyle(this, true);
        initViews();
        bindClickListeners();
    }

    public final void bindClickListeners() {
        findViewById(R.id.userInfoRl).setOnClickListener(this);
        findViewById(R.id.securityRl).setOnClickListener(this);
        findViewById(R.id.helpRl).setOnClickListener(this);
        findViewById(R.id.privacyRl).setOnClickListener(this);
        findViewById(R.id.logoutTv).setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);
    }

    public final void initViews() {
        initTitle(getString(R.string.user_set));

        iconIv = findViewById(R.id.iconIv);
        versionTv = findViewById(R.id.versionTv);
        nameTv = findViewById(R.id.nameTv);

        UserModel profile = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(getApplicationContext()));
        // The filing row appears only when a profile exists and its supportGoogleMap is 0.
        if (profile != null && profile.supportGoogleMap == 0) {
            findViewById(R.id.appFilingRl).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.appFilingTv)).setText(Html.fromHtml(getString(R.string.app_filings)));
        }
        // The app-version row becomes tappable only when HealthCardVm reports the health card as
        // shown.
        if (HealthCardVm.INSTANCE.isHealthCardShown()) {
            findViewById(R.id.appVersionIcon).setVisibility(View.VISIBLE);
            findViewById(R.id.appVersionRl).setOnClickListener(v -> onAppVersionClick(v));
        }

    }

    private void onAppVersionClick(View v) {
        HealthCardVm.INSTANCE.openAppStore(this);
    }

    private void onSecurityResult(ActivityResult result) {
        if (result != null && result.getResultCode() == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.userInfoRl) {
            // The profile is read again on each tap. A missing profile ignores the tap, and
            // visitors get a toast instead of the info screen.
            userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(getApplicationContext()));
            if (userModel == null) return;
            if (userModel.isVisitor()) {
                showToast(getString(R.string.not_support_visitor));
            } else {
                Intent intent = new Intent(this, UserInfoActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.backIv) {
            finish();
        } else if (id == R.id.securityRl) {
            settingsLauncher.launch(new Intent(this, SecurityActivity.class));
        } else if (id == R.id.helpRl) {
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
        } else if (id == R.id.privacyRl) {
            ARouter.getInstance().build("/app/privacy").navigation();
        } else if (id == R.id.logoutTv) {
            // 弹窗确认
            MyAlerDialog.getSingle().showAlerDialog(
                    getString(R.string.tip),
                    getString(R.string.user_logout_tip),
                    null, null, false, confirmed -> onLogoutConfirmed(confirmed), this);
        }
    }


    private void onLogoutConfirmed(boolean confirmed) {
        if (confirmed) {
            UserModel profile = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(getApplicationContext()));
            if (profile == null) return;
            if (profile.isVisitor()) {
                clearUserAndExit();
            } else {
                // Pending upload data is read from the app's private preferences file.
                String data = AppPrefs.getInstance().getUploadData(getSharedPreferences(AppPrefs.PREFS_NAME, MODE_PRIVATE));
                    if (TextUtils.isEmpty(data)) {
                        clearUserAndExit();
                    } else {
                        ProgressHudModel.newInstance().show(this, getString(R.string.user_upload_data), false);
                        // The stored string is sent unchanged as a JSON body.
                        RequestBody body = RequestBody.create(data, MediaType.parse("application/json;charset=utf-8"));
                        RetrofitHelper.createService(ApiService.class)
                                .uploadData(body)
                                .compose(RetrofitHelper.applyTransformer(new BaseObserver<BaseResponse>() {
                                    @Override
                                    public void handleResult(BaseResponse response) {
                                        ProgressHudModel.newInstance().diss();
                                        // On a non-200 code the hud is dismissed, but the session
                                        // and upload data are kept and the page stays open.
                                        if (response.getCode() == 200) {
                                            AppPrefs.getInstance().clearUploadData(getSharedPreferences(AppPrefs.PREFS_NAME, MODE_PRIVATE));
                                            clearUserAndExit();
                                        }
                                    }

                                    @Override
                                    public void handleError(Throwable e) {
                                        ProgressHudModel.newInstance().diss();
                                        // Falls back to the exception's toString when it has no
                                        // message, so the toast is never empty.
                                        showToast(TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
                                    }
                                }));
                    }
            }
        }
    }

    /**
     * Both the visitor path and the successful-upload path of logout end here.
     */
    public final void clearUserAndExit() {
        // The session is reset before the device is unbound and the page closes onto the login screen.
        AppPrefs.getInstance().saveSession("", -1L);
        BluetoothSdkClient.getInstance().unbindDevice(this);
        ARouter.getInstance().build("/login/main").navigation();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so edits made in UserInfoActivity show when the user comes back.
        userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(getApplicationContext()));
        if (userModel == null) return;
        ImageUtil.INSTANCE.loadUrlWithPlaceholder(this, userModel.avatar, iconIv, R.mipmap.my_head_58);
        nameTv.setText(userModel.isVisitor() ? getString(R.string.visitor) : userModel.userName);

        try {
            PackageManager pm = getPackageManager();
            // The version is read by this fixed package name; if it is not found, the trace is
            // printed and versionTv keeps its layout text.
            PackageInfo pi = pm.getPackageInfo("com.norsavo.blewatch", 0);
            String version = pi.versionName;
            versionTv.setText("V" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
