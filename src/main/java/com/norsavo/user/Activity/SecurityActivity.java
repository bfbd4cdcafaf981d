/*
 * onCreate wires the back, password and delete taps, and deletion runs only when the confirmation
 * callback reports true. deleteAccount shows a progress overlay and calls the server. On a 200
 * reply it clears the stored session, unbinds the watch, opens the login route and finishes with
 * RESULT_OK. Any other code, or a request error, dismisses the overlay and shows a toast, and the
 * user stays on this page.
 */
package com.norsavo.user.Activity;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.BluetoothSdkClient;
import com.norsavo.blewatch.base.sdk.MyAlerDialog;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.user.HttpModel.UserApi;
import com.norsavo.user.R;

import app.download.SportDataRepository;
import app.prefs.AppPrefs;
import network.BaseObserver;
import network.BaseResponse;
import network.RetrofitHelper;

/**
 * Account security: change the password (route /login/change_password) or delete the account
 * (GET user/unregister). After a deletion the session is cleared, the watch unbound, the login
 * screen opened and RESULT_OK returned so the settings page closes too.
 */
public class SecurityActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_security);
        setStatusBarStyle(this, true);
        initTitle(getString(R.string.screens_security));
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        findViewById(R.id.changePasswordTv).setOnClickListener(v -> ARouter.getInstance().build("/login/change_password").navigation());
        findViewById(R.id.deleteAccountTv).setOnClickListener(v -> MyAlerDialog.getSingle().showAlerDialog(
                getString(R.string.tip), getString(R.string.screens_delete_account_tip),
                null, null, false, confirmed -> {
                    // A false answer just closes the dialog; nothing is sent.
                    if (confirmed) deleteAccount();
                }, this));
        // The stored user only decides whether the password row shows: it is hidden for visitor
        // accounts and stays visible when no user is stored.
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(getApplicationContext()));
        if (userModel != null && userModel.isVisitor()) {
            findViewById(R.id.changePasswordTv).setVisibility(android.view.View.GONE);
        }
    }

    public final void deleteAccount() {
        ProgressHudModel.newInstance().show(this, getString(R.string.loading));
        RetrofitHelper.createService(UserApi.class).deleteAccount()
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<BaseResponse>() {
                    @Override
                    public void handleResult(BaseResponse response) {
                        // The overlay is dismissed before the code is checked, so both the success
                        // and the failure branch leave it closed.
                        ProgressHudModel.newInstance().diss();
                        if (response.getCode() == 200) {
                            // Overwrites the stored session with an empty token and id -1 before
                            // the watch is unbound and the login route opened.
                            AppPrefs.getInstance().saveSession("", -1L);
                            BluetoothSdkClient.getInstance().unbindDevice(SecurityActivity.this);
                            ARouter.getInstance().build("/login/main").navigation();
                            // The result has to be set before finish for the caller to receive
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // A rejected request shows the server's own message; the session and
                            // the watch binding are left untouched.
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        ProgressHudModel.newInstance().diss();
                        // A request error shows a fixed message, since there is no server text to
                        // show.
                        showToast(getString(R.string.http_error));
                    }
                }));
    }
}
