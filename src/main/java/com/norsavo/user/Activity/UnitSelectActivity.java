/*
 * onCreate reads the stored user and checks the radio buttons that match its unit and tempUnit.
 * save maps the checked buttons back to 0 or 1 and sends both in one request. Only on a 200 reply
 * does it write them into the user, store it and sync the watch. A rejected or failed request
 * leaves the user unchanged and shows a toast.
 */
package com.norsavo.user.Activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.user.R;

import app.diy.DiyDialManager;
import app.download.SportDataRepository;
import app.download.UserInfoManager;
import app.prefs.AppPrefs;
import network.BaseObserver;
import network.BaseResponse;

/**
 * Units: distance and weight (0 metric, 1 imperial) and temperature (0 Celsius, 1 Fahrenheit).
 * Save sends v2/user/setUnit; once accepted the user is stored and the units go to the watch.
 */
public class UnitSelectActivity extends BaseActivity {
    /**
     * Null only in the moment before onCreate finishes the page, when no user is stored.
     */
    public UserModel userModel;
    public RadioGroup unitGroup, tempUnitGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_unit_select);
        setStatusBarStyle(this, true);
        initTitle(getString(R.string.screens_unit));
        userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(getApplicationContext()));
        if (userModel == null) {
            finish();
            return;
        }
        unitGroup = findViewById(R.id.unitRg);
        tempUnitGroup = findViewById(R.id.tempUnitRg);
        // Any unit other than 0 checks the imperial button, so a stored 2 shows as imperial and is
        // saved back as 1.
        unitGroup.check(userModel.unit == 0 ? R.id.metricRb : R.id.imperialRb);
        tempUnitGroup.check(userModel.tempUnit == 0 ? R.id.celsiusRb : R.id.fahrenheitRb);
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        findViewById(R.id.unitSaveTv).setOnClickListener(v -> save());
    }

    public final void save() {
        // Any checked id other than metric, including none at all (-1), saves as 1.
        int unit = unitGroup.getCheckedRadioButtonId() == R.id.metricRb ? 0 : 1;
        int tempUnit = tempUnitGroup.getCheckedRadioButtonId() == R.id.celsiusRb ? 0 : 1;
        ProgressHudModel.newInstance().show(this, getString(R.string.loading));
        DiyDialManager.getInstance().setUnit(String.valueOf(unit), String.valueOf(tempUnit), new BaseObserver<BaseResponse>() {
            @Override
            public void handleResult(BaseResponse response) {
                // The overlay is closed before the code check, so both outcomes leave it closed.
                ProgressHudModel.newInstance().diss();
                if (response.getCode() != 200) {
                    showToast(getString(R.string.screens_save_failed));
                    return;
                }
                // The local fields change only after the server accepted the units, so the stored
                // user never runs ahead of the server.
                userModel.unit = unit;
                userModel.tempUnit = tempUnit;
                UserInfoManager.getInstance().updateUserInfo(userModel);
                // The watch is synced from the already updated and stored user.
                DataClient.getInstance().syncSetUnit(userModel);
                showToast(getString(R.string.screens_saved));
                finish();
            }

            @Override
            public void handleError(Throwable e) {
                ProgressHudModel.newInstance().diss();
                showToast(getString(R.string.screens_save_failed));
            }
        });
    }
}
