/*
 * Lets the user pick the last period start on a month calendar, as the first setup step and as the
 * editor for that date. Month scrolling and day clicks update the year, month and day fields, and
 * Next joins them into a yyyy-MM-dd string. A future date is refused; otherwise the date goes into
 * FemaleHealthyCalendar. If a start is already stored, the record is updated and the screen
 * closes; if not, the duration screen is launched for a result, and RESULT_OK from it closes this
 * one.
 */
package com.norsavo.healthy.Activity.female;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.healthy.R;

import app.prefs.AppPrefs;
import app.prefs.DateUtil;

import app.download.SportDataRepository;

import app.ota.FemaleHealthyCalendar;

public class FemaleHealthySetOneActivity extends BaseActivity implements
        CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {

    public CalendarView calendarView;
    public TextView dateText;
    public ImageView lastMonthButton, nextMonthButton;
    /**
     * Next reads year, month and day. year changes only in onMonthChange and month in both
     * callbacks, while day is set only in onCalendarSelect and stays 0 until that first runs.
     */
    public int year;
    public int month;
    public int day;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.female_healthy_set_one);
        setStatusBarStyle(this, true);
        initTitle(getString(R.string.female_healthy_title));

        calendarView = findViewById(R.id.calendarView);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        dateText = findViewById(R.id.dateTv);
        year = calendarView.getCurYear();
        // This local month shadows the field; setDateText copies it into the field.
        int month = calendarView.getCurMonth();
        setDateText(month);
        calendarView.setOnlyCurrentMode();

        lastMonthButton = findViewById(R.id.lastMonthIv);
        nextMonthButton = findViewById(R.id.nextMonthIv);

        lastMonthButton.setOnClickListener(v -> onLastMonthClick(v));
        nextMonthButton.setOnClickListener(v -> onNextMonthClick(v));

        calendarView.scrollToCurrent();
        // Editing from the save screen: the calendar opens on the stored start.
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(this));
        // The stored start's first ten characters, split on '-', give year, month and day; the
        // length check guards substring.
        if (userModel != null && !TextUtils.isEmpty(userModel.lastPeriodStartTime) && userModel.lastPeriodStartTime.length() >= 10) {
            String[] start = userModel.lastPeriodStartTime.substring(0, 10).split("-");
            calendarView.scrollToCalendar(Integer.parseInt(start[0]), Integer.parseInt(start[1]), Integer.parseInt(start[2]));
        }

        findViewById(R.id.backIv).setOnClickListener(v -> onBackClick(v));

        ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onSetActivityResult(result));

        findViewById(R.id.healthy_next).setOnClickListener(v -> onNextClick(launcher, v));
    }

    private void onLastMonthClick(View v){
        calendarView.scrollToPre(true);
    }

    private void onNextMonthClick(View v){
        calendarView.scrollToNext(true);
    }
    private void onBackClick(View v){
        finish();
    }

    /**
     * Only RESULT_OK, sent when the rest of setup completes, closes this screen; backing out of
     * the duration screen leaves it open.
     */
    private void onSetActivityResult(ActivityResult result){
        if(result.getResultCode() == RESULT_OK){
            finish();
        }
    }

    /**
     * The parts are zero-padded so the yyyy-MM-dd parse works, e.g. month 3 and day 7 give -03-07.
     * A date after the start of today is refused, while today itself is accepted.
     */
    private void onNextClick(ActivityResultLauncher<Intent> launcher, View v){
        String strTime = year + "-" + DateUtil.padTwoDigits(month) + "-" + DateUtil.padTwoDigits(day);
        long startTime = DateUtil.parseDateToSeconds(strTime,"yyyy-MM-dd");
        if (startTime > DateUtil.startOfToday()) {
            showToast(getString(R.string.healthy_start_date_tip));
            return;
        }
        Dt.d("FemaleHealthySetOneActivity" + " startTime = " + startTime + " ,strTime = " + strTime + ", vs = " + DateUtil.formatSeconds(startTime, "yyyy-MM-dd"));
        FemaleHealthyCalendar.INSTANCE.setStartTime(this, startTime);
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(this));
        // A non-empty stored start marks an edit, so only the start is rewritten, in the same
        // yyyy-MM-dd form, and the screen closes.
        if(userModel != null
                && !TextUtils.isEmpty(userModel.lastPeriodStartTime)){
            userModel.lastPeriodStartTime = strTime;
            userModel.update();
            finish();
            return;
        }
        launcher.launch(new Intent(this, FemaleHealthySetTwoActivity.class));
    }

    /**
     * Besides onMonthChange, this is the only place that writes month, so calling it from
     * onCalendarSelect keeps month in step with the clicked day.
     */
    public final void setDateText(int month){
        Dt.d("setDateText " + "month = " + month);
        this.month = month;
        dateText.setText(year + "/" + DateUtil.padTwoDigits(month));
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
        Dt.d("FemaleHealthyActivity" + " onCalendarOutOfRange " + "month = " + "");
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        Dt.d("FemaleHealthyActivity" + " onCalendarSelect " + "year = " + year + ", month = " + month + ", day = " + day);
        day = calendar.getDay();
        setDateText(calendar.getMonth());
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onMonthChange(int year, int month) {
        Dt.d("FemaleHealthyActivity" + " onMonthChange " + "year = " + year + ", month=" + month);
        this.year = year;
        this.month = month;
        setDateText(month);
    }
}
