/*
 * onCreate loads the stored user and builds three wheels whose positions index arrays of displayed
 * strings; valueOf turns a position back into its number. save reads all three values first, then
 * chains the three server calls through step. Each observer starts the next request only on a 200
 * reply, so a failure at any link leaves the later plans unsent and nothing stored locally. Only
 * the last link changes the user, stores it, sends the goals to the watch and closes the page.
 */
package com.norsavo.user.Activity;

import android.os.Bundle;
import android.widget.NumberPicker;

import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.user.R;

import app.diy.DiyDialManager;
import app.download.SportDataRepository;
import app.download.UserInfoManager;
import app.prefs.AppPrefs;
import io.reactivex.Observer;
import network.BaseObserver;
import network.BaseResponse;

/**
 * The daily goals: steps (1000 to 30000), sleep (4 to 12 hours) and calories (100 to 2000 kcal).
 * Save sends the three plans to the server one after the other; once all are accepted the user is
 * stored and the goals go to the watch.
 */
public class TargetActivity extends BaseActivity {
    /**
     * Null only in the moment before onCreate finishes the page, when no user is stored.
     */
    public UserModel userModel;
    public NumberPicker stepPicker, sleepPicker, caloriePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_target);
        setStatusBarStyle(this, true);
        initTitle(getString(R.string.screens_plan));
        userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(getApplicationContext()));
        if (userModel == null) {
            finish();
            // Returning keeps the pickers from being built from a null user.
            return;
        }
        stepPicker = setupPicker(R.id.stepPlanNp, 1000, 30000, 1000, userModel.stepsPlan);
        sleepPicker = setupPicker(R.id.sleepPlanNp, 4, 12, 1, userModel.sleepPlan);
        caloriePicker = setupPicker(R.id.caloriePlanNp, 100, 2000, 50, userModel.caloriePlan);
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        findViewById(R.id.targetSaveTv).setOnClickListener(v -> save());
    }

    /**
     * A wheel of min..max in steps of step, set to the value nearest current.
     */
    public final NumberPicker setupPicker(int id, int min, int max, int step, int current) {
        NumberPicker picker = findViewById(id);
        // The number of entries: steps (30000-1000)/1000+1 = 30, sleep (12-4)/1+1 = 9, calories
        // (2000-100)/50+1 = 39.
        int count = (max - min) / step + 1;
        String[] values = new String[count];
        for (int i = 0; i < count; i++) values[i] = String.valueOf(min + i * step);
        picker.setMinValue(0);
        picker.setMaxValue(count - 1);
        // The wheel's value is a position 0..count-1, and these strings are what it shows, so
        // getValue never returns the goal itself.
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        // Snaps the stored goal to the nearest entry and clamps it into range: 7200 steps gives
        // (7200-1000)/1000 = 6.2, position 6, "7000"; a stored 0 gives -1, clamped to position 0,
        // "1000".
        picker.setValue(Math.max(0, Math.min(count - 1, Math.round((current - min) / (float) step))));
        return picker;
    }

    public static int valueOf(NumberPicker picker) {
        // Parses the string shown at the current position: position 6 of the step wheel gives
        // "7000", i.e. 7000.
        return Integer.parseInt(picker.getDisplayedValues()[picker.getValue()]);
    }

    public final void save() {
        // The values are read before any request, so turning a wheel while the calls are running
        // does not change what gets saved.
        int steps = valueOf(stepPicker), sleep = valueOf(sleepPicker), calorie = valueOf(caloriePicker);
        ProgressHudModel.newInstance().show(this, getString(R.string.loading));
        // Order is steps, then sleep, then calories; each call's observer holds the call that
        // follows it.
        DiyDialManager.getInstance().updateStepsPlan(String.valueOf(steps), step(() ->
                DiyDialManager.getInstance().setSleepPlan(String.valueOf(sleep), step(() ->
                        DiyDialManager.getInstance().setCaloriePlan(String.valueOf(calorie), step(() -> {
                            // Reached only after all three replies were 200, so the local user
                            // changes only when the server holds all three plans.
                            userModel.stepsPlan = steps;
                            userModel.sleepPlan = sleep;
                            userModel.caloriePlan = calorie;
                            UserInfoManager.getInstance().updateUserInfo(userModel);
                            DataClient.getInstance().setSportTarget(userModel);
                            ProgressHudModel.newInstance().diss();
                            showToast(getString(R.string.screens_saved));
                            finish();
                        }))))));
    }

    /**
     * An observer that runs next on a 200 reply and stops with a message otherwise.
     */
    public final Observer<BaseResponse> step(Runnable next) {
        return new BaseObserver<BaseResponse>() {
            @Override
            public void handleResult(BaseResponse response) {
                // Any code other than 200 ends the chain here, and the overlay is closed because
                // no later link will close it.
                if (response.getCode() == 200) {
                    next.run();
                } else {
                    ProgressHudModel.newInstance().diss();
                    showToast(getString(R.string.screens_save_failed));
                }
            }

            @Override
            public void handleError(Throwable e) {
                ProgressHudModel.newInstance().diss();
                showToast(getString(R.string.screens_save_failed));
            }
        };
    }
}
