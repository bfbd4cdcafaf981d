/*
 * Lets the user pick the cycle interval from a wrapping picker of 15 to 90 days, as the last setup
 * step and as the editor for that value. When the user record already holds an interval, Next only
 * writes the new interval into the record and closes. Otherwise Next posts start, duration and
 * interval together, saves them, rebuilds the cycle schemes and opens the main screen. It then
 * closes with RESULT_OK, which the duration and date screens pass back up to close themselves.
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
import com.norsavo.blewatch.base.View.character.CharacterPickerView;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.healthy.R;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPrefs;
import app.prefs.DateUtil;

import app.download.SportDataRepository;

import ecg.PeriodDataService;

import network.BaseObserver;
import network.BaseResponse;

import app.ota.FemaleHealthyCalendar;

import app.ota.HealthCardVm;

public class FemaleHealthySetOKActivity extends BaseActivity{

    /**
     * Interval in days as picked; seeded in onCreate and then updated by onOptionChanged.
     */
    public int selectedDays;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.female_healthy_set_two);
        setStatusBarStyle(this, true);
        initTitle(getString(R.string.female_healthy_title));


        // Builds 76 entries, "15" through "90", with no leading zeros.
        List<String> mList = new ArrayList<>();
        for (int i=15;i<=90;i++){
            mList.add(String.valueOf(i));
        }

        TextView mTitle = findViewById(R.id.female_first_title);
        mTitle.setText(R.string.female_healthy_duration);

        TextView mText = findViewById(R.id.healthy_next);
        mText.setText(R.string.female_healthy_create_analy);

        CharacterPickerView scrollPicker = findViewById(R.id.scrollPicker);
        scrollPicker.setPicker(mList);
        scrollPicker.setCyclic(true);
        // Index 12 preselects 27 days (15 + 12), unless an interval is stored (editing from the
        // save screen). selectedDays is seeded here because the listener fires only on a change.
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(this));
        // indexOf needs an exact string match: a stored "28" selects index 13, while text not in
        // the list gives -1 and the default applies.
        int stored = userModel == null ? -1 : mList.indexOf(userModel.periodStartInterval);
        scrollPicker.setSelectOptions(stored >= 0 ? stored : 12);
        selectedDays = Integer.parseInt(mList.get(stored >= 0 ? stored : 12));
        findViewById(R.id.backIv).setOnClickListener(v -> onBackClick(v));

        scrollPicker.setOnOptionChangedListener((options1, option2, options3) ->
                onOptionChanged(mList, options1, option2, options3));

        findViewById(R.id.healthy_next).setOnClickListener(v -> onNextClick(v));
    }

    private void onBackClick(View v){
        finish();
    }

    private void onOptionChanged(List<String> mList, int options1, int option2, int options3) {
            selectedDays = Integer.parseInt(mList.get(options1));
            Dt.d("FemaleHealthySetOKActivity" + " setOnOptionChangedListener option1=" + mList.get(options1));
    }

    /**
     * The calendar gets the interval first, because both branches read it back from there.
     */
    private void onNextClick(View v){
            FemaleHealthyCalendar.INSTANCE.setIntervalDays(this, selectedDays);
            UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(this));
            // A non-empty stored interval means setup was done before, so only the interval is
            // updated. In the first-time flow, the date and duration screens have already put
            // their values into the calendar for the upload.
            if(userModel != null
                    && !TextUtils.isEmpty(userModel.periodStartInterval)){
                userModel.periodStartInterval = FemaleHealthyCalendar.INSTANCE.getPeriodStartInterval(this);
                userModel.update();
                finish();
                return;
            }
            uploadHealthyData();
    }

    public final void uploadHealthyData() {
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(this));

        if (userModel == null) return;
        ProgressHudModel.newInstance().show(this, getString(R.string.loading));
        String startStr = FemaleHealthyCalendar.INSTANCE.getLastPeriodStartTime(this);
        Dt.d("uploadFemaleHealthy start = " + startStr);
        String resumeStr = FemaleHealthyCalendar.INSTANCE.getPeriodDuration(this);
        String perdStr = FemaleHealthyCalendar.INSTANCE.getPeriodStartInterval(this);
        if(userModel.isVisitor()) {
            //游客保存数据
            saveAndOpenMain(startStr, resumeStr, perdStr);
            return;
        }
        // The start goes out with "000" appended, a factor of 1000 on its decimal value.
        PeriodDataService.getInstance().postPeriodRecord(startStr+"000", resumeStr, perdStr, new BaseObserver<BaseResponse>() {
            @Override
            public void handleResult(BaseResponse baseResponse) {
                ProgressHudModel.newInstance().diss();
                Dt.d("uploadFemaleHealthy onResponse = " + startStr);
                saveAndOpenMain(startStr, resumeStr, perdStr);
            }

            @Override
            public void handleError(Throwable e) {
                ProgressHudModel.newInstance().diss();
                Dt.d("uploadFemaleHealthy onError e:" + e.getMessage());
            }
        });
    }

    /**
     * Dismissing the HUD here covers the visitor path, which never reaches handleResult. RESULT_OK
     * makes the duration screen, which launched this one for a result, close too, and that in turn
     * closes the date screen.
     */
    public final void saveAndOpenMain(String startStr, String resumeStr, String perdStr){
        ProgressHudModel.newInstance().diss();
        // 更新数据
        UserModel updateModel = updateUserModel(startStr, resumeStr, perdStr);
        if (updateModel != null) {
            FemaleHealthyCalendar.INSTANCE.buildCycleSchemes(updateModel, FemaleHealthyCalendar.INSTANCE.getToday());
        }
        startActivity(new Intent(this, FemaleHealthyMainActivity.class));
        HealthCardVm.setHealthCard(true);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Same record update as the save screen: the start is stored as yyyy-MM-dd and duration and
     * interval as given; returns null when no record exists.
     */
    public final UserModel updateUserModel(String startStr, String resumeStr, String perdStr){
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(this));

        if (userModel != null) {
            Dt.d("updateFemaleHealthy updateUserModel " + userModel.lastPeriodStartTime);
            userModel.lastPeriodStartTime = DateUtil.formatSecondsString(startStr, "yyyy-MM-dd");
            userModel.periodDuration = resumeStr;
            userModel.periodStartInterval = perdStr;
            userModel.update();
        }
        return userModel;
    }
}
