package com.norsavo.blewatch.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavo.blewatch.Activity.main.MainActivity;
import com.norsavo.blewatch.R;

import app.prefs.AppPrefs;
import startup.StartupPresenter;
import startup.StartupPresenterImpl;
import startup.StartupView;

/**
 * The launcher: asks for the privacy consent on a first run, refreshes the user and checks for an
 * update, then opens the main screen, with the login screen over it when there is no token.
 */
public class SplashActivity extends AppCompatActivity implements StartupView {

    private StartupPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        presenter = new StartupPresenterImpl(this);
        presenter.checkPrivacyPolicy(this);
    }

    @Override
    public void onPrivacyAccepted(boolean accepted) {
        if (accepted) {
            presenter.loadUserInfo(this);
            onNavigateMain();
        } else {
            finish();
        }
    }

    /** The main screen, with the login screen over it when there is no session. */
    @Override
    public void onNavigateMain() {
        startActivity(new Intent(this, MainActivity.class));
        if (TextUtils.isEmpty(AppPrefs.getInstance().getToken(this))) {
            ARouter.getInstance().build("/login/main").navigation(this);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
