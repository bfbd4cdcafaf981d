/*
 * Lets the user pick the period length from a wrapping list of 2 to 10 days, as the second setup
 * step and as the editor for that value. Next stores the choice in FemaleHealthyCalendar. If a
 * duration is already in the user record, it writes that record and closes. Otherwise it launches
 * the interval screen for a result and passes RESULT_OK back up before closing.
 */
package com.norsavo.healthy.Activity.female;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.View.character.CharacterPickerView;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.healthy.R;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPrefs;
import app.prefs.DateUtil;

import app.download.SportDataRepository;

import app.ota.FemaleHealthyCalendar;

public class FemaleHealthySetTwoActivity extends BaseActivity{

    public int selectedDuration ;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.female_healthy_set_two);
        setStatusBarStyle(this, true);
        initTitle(getString(R.string.female_healthy_title));

        // Entries below 10 get a leading zero, giving "02" to "10", nine in all.
        List<String> mList = new ArrayList<>();
        for (int i=2;i<=10;i++){
            if(i < 10){
                mList.add("0" + i);
            }else {
                mList.add(String.valueOf(i));
            }
        }

        CharacterPickerView scrollPicker = findViewById(R.id.scrollPicker);
        scrollPicker.setPicker(mList);
        scrollPicker.setCyclic(true);


        findViewById(R.id.backIv).setOnClickListener(v -> onBackClick(v));

        // Index 4 preselects "06", i.e. 6 days, unless a duration is stored (editing from the save
        // screen). selectedDuration is seeded here so that saving without scrolling still has a value.
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(this));
        // A stored duration is padded the same way before lookup, e.g. "5" becomes "05" at index
        // 3. A value outside 2 to 10 is not found and the default applies, and parseInt expects
        // plain digits.
        int stored = userModel == null || TextUtils.isEmpty(userModel.periodDuration) ? -1
                : mList.indexOf(DateUtil.padTwoDigits(Integer.parseInt(userModel.periodDuration)));
        scrollPicker.setSelectOptions(stored >= 0 ? stored : 4);
        selectedDuration = Integer.parseInt(mList.get(stored >= 0 ? stored : 4));

        scrollPicker.setOnOptionChangedListener((options1, option2, options3) ->
                onOptionChanged(mList, options1, option2, options3));

        ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onActivityResult(result));

        findViewById(R.id.healthy_next).setOnClickListener(v -> onNextClick(launcher, v));
    }

    private void onBackClick(View v){
        finish();
    }

    private void onOptionChanged(List<String> mList, int options1, int option2, int options3) {
        // parseInt turns "06" back into 6, so the leading zero never reaches the calendar.
        selectedDuration = Integer.parseInt(mList.get(options1));
        Dt.d("setOnOptionChangedListener" + " option1=" + mList.get(options1));
    }

    /**
     * RESULT_OK from the interval screen is passed on, so the date screen that launched this one
     * closes too.
     */
    private void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void onNextClick(ActivityResultLauncher<Intent> launcher, View v){
                Dt.d("setOnOptionChangedListener" + " days = " + selectedDuration);
                FemaleHealthyCalendar.INSTANCE.setDurationDays(this, selectedDuration);

                UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(this));
                // A non-empty stored duration marks an edit, so only the duration is written back,
                // read from the calendar in its string form.
                if(userModel != null
                        && !TextUtils.isEmpty(userModel.periodDuration)){
                    userModel.periodDuration = FemaleHealthyCalendar.INSTANCE.getPeriodDuration(this);
                    userModel.update();
                    finish();
                    return;
                }
                launcher.launch(new Intent(this, FemaleHealthySetOKActivity.class));
    }
}
