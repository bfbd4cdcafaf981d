/*
 * Shows the user's stored last period start, period length and cycle interval as three tappable
 * fields, each opening its own edit screen, and saves all three with the save button. onResume
 * reloads the user record each time this screen comes back into view, fills the fields and copies
 * the values into FemaleHealthyCalendar. The save path then reads the values back from
 * FemaleHealthyCalendar. For a registered user it posts them first, while a visitor skips the
 * post; on success it writes them into the user record, rebuilds the cycle schemes and closes with
 * RESULT_OK.
 */
package com.norsavo.healthy.Activity.female;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.healthy.R;

import app.prefs.AppPrefs;
import app.prefs.DateUtil;

import app.ota.FemaleHealthyCalendar;

import app.ota.HealthCardVm;

import app.download.SportDataRepository;

import ecg.PeriodDataService;

import network.BaseObserver;
import network.BaseResponse;

public class FemaleHealthySaveActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Start date, duration and interval, in that order; onClick maps each one to its own edit
     * screen.
     */
    public TextView firstText,secondText,thirdText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.female_healthy_save);
        setStatusBarStyle(this, true);
        initTitle(getString(R.string.female_healthy_title));

        firstText = findViewById(R.id.female_first_text);
        secondText = findViewById(R.id.female_second_text);
        thirdText = findViewById(R.id.female_third_text);

        firstText.setOnClickListener(this);
        secondText.setOnClickListener(this);
        thirdText.setOnClickListener(this);

        TextView buttonSave = findViewById(R.id.healthy_next);
        buttonSave.setText(R.string.user_save);
        buttonSave.setOnClickListener(v -> onSaveClick(v));

        findViewById(R.id.backIv).setOnClickListener(v -> onBackClick(v));
    }

    private void onSaveClick(View v){
        uploadHealthyData();
    }
    private void onBackClick(View v){
        finish();
    }
    @Override
    public void onResume(){
        super.onResume();
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(this));
        if(userModel != null){
            // The length check guards substring(0, 10); the first ten characters, in yyyy-MM-dd
            // form, become yyyy/MM/dd, the pattern they are then parsed with.
            if(!TextUtils.isEmpty(userModel.lastPeriodStartTime)
                    && userModel.lastPeriodStartTime.length() >= 10){
                String str = userModel.lastPeriodStartTime.substring(0, 10)
                        .replace("-", "/");
                firstText.setText(str);
                FemaleHealthyCalendar.INSTANCE.setStartTime(this, DateUtil.parseDateToSeconds(str,"yyyy/MM/dd"));
            }
            secondText.setText(String.format(getString(R.string.female_healthy_days_save), userModel.periodDuration));
            // A set periodDuration or periodStartInterval holds plain digits.
            if (!TextUtils.isEmpty(userModel.periodDuration)) {
                FemaleHealthyCalendar.INSTANCE.setDurationDays(this, Long.parseLong(userModel.periodDuration));
            }
            thirdText.setText(String.format(getString(R.string.female_healthy_days_save), userModel.periodStartInterval));
            if (!TextUtils.isEmpty(userModel.periodStartInterval)) {
                FemaleHealthyCalendar.INSTANCE.setIntervalDays(this, Long.parseLong(userModel.periodStartInterval));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.female_first_text){
            startActivity(new Intent(this, FemaleHealthySetOneActivity.class));
        }else if(view.getId() == R.id.female_second_text){
            startActivity(new Intent(this, FemaleHealthySetTwoActivity.class));
        }else if(view.getId() == R.id.female_third_text){
            startActivity(new Intent(this, FemaleHealthySetOKActivity.class));
        }
    }

    /**
     * With no user record this returns before the HUD is shown. The three values come from
     * FemaleHealthyCalendar, so they include whatever onResume or an edit screen last set.
     */
    public final void uploadHealthyData() {
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(this));

        if (userModel == null) return;
        ProgressHudModel.newInstance().show(this, getString(R.string.loading));
        String startStr = FemaleHealthyCalendar.INSTANCE.getLastPeriodStartTime(this);
        Dt.d("uploadFemaleHealthy start " + startStr + ", vs = " + DateUtil.formatSecondsString(startStr, "yyyy-MM-dd"));
        String resumeStr = FemaleHealthyCalendar.INSTANCE.getPeriodDuration(this);
        String perdStr = FemaleHealthyCalendar.INSTANCE.getPeriodStartInterval(this);
        if(userModel.isVisitor()) {
            //游客保存数据
            saveAndExit(startStr, resumeStr, perdStr);
            return;
        }
        // Appending "000" multiplies the decimal start value by 1000, e.g. "12" becomes "12000",
        // before it is posted.
        PeriodDataService.getInstance().postPeriodRecord(startStr +"000", resumeStr, perdStr, new BaseObserver<BaseResponse>() {
            @Override
            public void handleResult(BaseResponse baseResponse) {
                Dt.d("uploadFemaleHealthy onResponse start=" + startStr + ",duration=" + resumeStr + ",interval=" + perdStr + ", startStr=" + DateUtil.formatSecondsString(startStr, "yyyy-MM-dd"));
                saveAndExit(startStr, resumeStr, perdStr);
            }

            @Override
            public void handleError(Throwable e) {
                ProgressHudModel.newInstance().diss();
                Dt.d("uploadFemaleHealthy onError e:" + e.getMessage());
                finish();
            }
        });
    }

    /**
     * The record is written before the cycle schemes are rebuilt from it, so the schemes see the
     * new values. With no record the rebuild is skipped, but the toast, health card flag and
     * RESULT_OK still follow.
     */
    public final void saveAndExit(String startStr, String resumeStr, String perdStr){
        // 更新数据
        UserModel updateModel = updateUserModel(startStr, resumeStr, perdStr);
        if (updateModel != null) {
            FemaleHealthyCalendar.INSTANCE.buildCycleSchemes(updateModel,FemaleHealthyCalendar.INSTANCE.getToday());
        }
        showToast(getString(R.string.save_success));
        HealthCardVm.setHealthCard(true);
        ProgressHudModel.newInstance().diss();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The start is stored as yyyy-MM-dd, the form onResume and SetOne read back; duration and
     * interval are stored as given. Returns the record, or null when there is none.
     */
    public final UserModel updateUserModel(String startStr, String resumeStr, String perdStr){
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(this));

        if (userModel != null) {
            Dt.d("uploadFemaleHealthy updateUserModel " + userModel.lastPeriodStartTime);
            userModel.lastPeriodStartTime = DateUtil.formatSecondsString(startStr, "yyyy-MM-dd");
            userModel.periodDuration = resumeStr;
            userModel.periodStartInterval = perdStr;
            userModel.update();
        }
        return userModel;
    }
}
