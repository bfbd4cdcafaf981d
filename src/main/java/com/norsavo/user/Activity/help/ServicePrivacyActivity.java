package com.norsavo.user.Activity.help;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.user.R;

/**
 * The privacy page (/app/privacy): the links of the login, register and settings screens open it,
 * as does the last row of the FAQ list.
 */
@Route(path = "/app/privacy")
public class ServicePrivacyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_service_privacy);
        setStatusBarStyle(this, true);
        initTitle(getString(R.string.screens_service_privacy));
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
    }
}
