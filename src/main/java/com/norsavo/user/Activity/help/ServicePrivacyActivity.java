package com.norsavo.user.Activity.help;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.user.R;

/**
 * The last row of the FAQ list: service and privacy, leading to the privacy page (/app/privacy).
 */
public class ServicePrivacyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_service_privacy);
        setStatusBarStyle(this, true);
        initTitle(getString(R.string.screens_service_privacy));
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        findViewById(R.id.privacyPolicyTv).setOnClickListener(v -> ARouter.getInstance().build("/app/privacy").navigation());
    }
}
