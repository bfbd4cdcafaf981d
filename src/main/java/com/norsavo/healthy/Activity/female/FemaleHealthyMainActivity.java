/*
 * Shows a menstrual-cycle calendar with a status panel for the chosen day. onCreate builds the
 * views and scrolls the calendar to today. If the stored UserModel holds the cycle fields,
 * updateMenstrual builds a scheme map through FemaleHealthyCalendar, marks the calendar and fills
 * the status panel. The map is kept in schemeMap and read again by the select listener that
 * updateMenstrual installs and by onMonthChange. The next button launches
 * FemaleHealthySaveActivity for a result, and RESULT_OK reloads the user model and rebuilds the
 * schemes.
 */
package com.norsavo.healthy.Activity.female;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download.SportDataRepository;
import app.ota.FemaleHealthyCalendar;
import app.prefs.AppPrefs;
import app.prefs.DateUtil;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.healthy.R;

import java.util.Map;

import com.alibaba.android.arouter.launcher.ARouter;

public class FemaleHealthyMainActivity extends BaseActivity implements
        CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {
    public TextView dateText, statusTitleView, safeDayView, menstrualDayView, periodTipView;
    public CalendarView calendarView;
    /**
     * currentYear and currentMonth follow the visible month and feed the date header. selectedDay
     * is set only by this activity's own select listener.
     */
    public int currentYear, currentMonth, selectedDay;
    public ImageView lastMonthBtn, nextMonthBtn;
    /**
     * Stays null until updateMenstrual finds cycle data; onMonthChange checks for null before
     * using it.
     */
    public Map<String, Calendar> schemeMap;

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
        Dt.d("FemaleHealthyMainActivity onCalendarOutOfRange month = ");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // updateMenstrual installs another select listener through the same setter. From then on
        // this method no longer receives selections.
        selectedDay = calendar.getDay();
        setMonthText(calendar.getMonth());
        Dt.d("FemaleHealthyMainActivity onCalendarSelect year = " + currentYear + ", month = " + currentMonth + ", day = " + selectedDay);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        // initToolbar must run first, because it sets the content view that every later
        // findViewById reads from.
        initStatusViews();
        calendarView = findViewById(R.id.calendarView);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setCalendarItemHeight(DataClient.getInstance().dp2PxI(45));
        dateText = findViewById(R.id.dateTv);
        periodTipView = findViewById(R.id.female_period_tip);
        // initCalendar needs calendarView and dateText already assigned, because setMonthText
        // writes into dateText.
        initCalendar();
        calendarView.scrollToCurrent();
        findViewById(R.id.backIv).setOnClickListener(this::onBackClick);
        initNextButton();
        // This is the same load as onSetupResult. With no saved cycle data, updateMenstrual
        // returns at once and the status views are left untouched.
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(this));
        updateMenstrual(userModel);
    }

    private void onBackClick(View view) {
        finish();
    }

    public static void onFaqClick(View view) {
        ARouter.getInstance()
                .build("/user/faq")
                .withString("id", "FEMALE_HEALTH")
                .navigation();
    }

    /**
     * Only RESULT_OK triggers a reload. Any other result, such as backing out, leaves the calendar
     * as it is.
     */
    private void onSetupResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Dt.d("setupMenstrual Activity.RESULT_OK");
            UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(this));
            updateMenstrual(userModel);
        }
    }

    /**
     * The launcher comes in as a parameter because initNextButton registers it and the click
     * lambda captures it.
     */
    private void openSaveActivity(ActivityResultLauncher launcher, View view) {
        launcher.launch(new Intent(this, FemaleHealthySaveActivity.class));
    }

    private void scrollPrevMonth(View view) {
        calendarView.scrollToPre(true);
    }

    private void scrollNextMonth(View view) {
        calendarView.scrollToNext(true);
    }

    @NonNull
    public final SpannableStringBuilder buildDaysText(int stringFormatRes, int days) {
        String daysText = getString(stringFormatRes);
        daysText = String.format(daysText, days);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(daysText);
        //添加对应关键字的不同大小字体文本内容
        //循环看字体位于字符串中的情况，找到数字的文本，并创建字体大小
        for (int i = 0; i < daysText.length(); i++) {
            char c = daysText.charAt(i);
            if (c >= '0' && c <= '9') {
                spannableString.setSpan(new AbsoluteSizeSpan(26, true), i, i + String.valueOf(days).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
        }
        return spannableString;
    }

    public final void updateMenstrual(UserModel userModel) {
        // Does nothing until the model holds the last period start, the duration and the interval.
        if (userModel == null || TextUtils.isEmpty(userModel.lastPeriodStartTime)
                || TextUtils.isEmpty(userModel.periodDuration) || TextUtils.isEmpty(userModel.periodStartInterval)) return;
        // 如果已经设置过经期信息，显示经期信息
        calendarView.clearSchemeDate();
        // Integer.parseInt throws on a non-numeric value, because the check above rules out only
        // empty strings.
        int periodStartInterval = Integer.parseInt(userModel.periodStartInterval);
        SpannableStringBuilder spannableString = buildDaysText(R.string.female_healthy_menstrual_days, periodStartInterval);
        menstrualDayView.setText(spannableString);
        // The scheme map is built around today's date from calendarView, not around the selected
        // day.
        Calendar createCalendar = FemaleHealthyCalendar.INSTANCE.createCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
        schemeMap = FemaleHealthyCalendar.INSTANCE.buildCycleSchemes(userModel, createCalendar);
        calendarView.addSchemeDate(schemeMap);
        updateStatus(schemeMap, calendarView.getSelectedCalendar());
        // This replaces the activity's own select listener, so after cycle data loads, selections
        // no longer update selectedDay or the month text. Selections with isClick false are
        // ignored; only taps refresh the status.
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                Dt.d("onCalendarSelect calendar = " + calendar + ", isClick = " + isClick);
                if (isClick) {
                    updateStatus(schemeMap, calendar);
                }
            }
        });
    }

    /**
     * The header uses currentYear as it stands, so a caller that changes the year must set it
     * first, as onMonthChange does.
     */
    public final void setMonthText(int currentMonth) {
        Dt.d("setDateText month = " + currentMonth);
        this.currentMonth = currentMonth;
        String currentMonthStr = DateUtil.padTwoDigits(currentMonth);
        dateText.setText(currentYear + "/" + currentMonthStr);
    }

    public final void updateStatus(Map<String, Calendar> schemeMap, Calendar currCal) {
        Dt.d("safeDay.setText currCal = " + currCal);
        // The lookup key is currCal.toString(), so a Calendar built new in onMonthChange finds its
        // entry only if its string form matches the stored key.
        Calendar calendar = schemeMap.get(currCal.toString());
        if (calendar != null && calendar.getSchemes() != null && !calendar.getSchemes().isEmpty()) {
            // Only the first scheme sets the status. Types 0 and 1 show the menstrual text, 2 the
            // easy-pregnancy text and 3 the safe text. Any other type leaves the title and tip
            // unchanged.
            int type = calendar.getSchemes().get(0).getType();
            if (type == 0 || type == 1) {
                statusTitleView.setText(R.string.female_healthy_menstrual_text);
                periodTipView.setText(R.string.female_healthy_notation);
            } else if (type == 3) {
                statusTitleView.setText(R.string.female_healthy_safe);
                periodTipView.setText(R.string.female_healthy_safe_tip);
            } else if (type == 2) {
                statusTitleView.setText(R.string.female_healthy_easy_pregnancy);
                periodTipView.setText(R.string.female_healthy_easy_tip);
            }
            Calendar.Scheme scheme = calendar.getSchemes().get(0);
            // The scheme text is parsed as a day count. When it is empty, safeDayView keeps its
            // previous text.
            if (!TextUtils.isEmpty(scheme.getScheme())) {
                SpannableStringBuilder spannableString = buildDaysText(R.string.female_healthy_safe_days, Integer.parseInt(scheme.getScheme()));
                safeDayView.setText(spannableString);
            }
        } else {
            statusTitleView.setText("--");
            safeDayView.setText("--");
            periodTipView.setText("--");
        }
    }

    public final void initStatusViews() {
        statusTitleView = findViewById(R.id.status_title);
        safeDayView = findViewById(R.id.safe_day);
        menstrualDayView = findViewById(R.id.menstrual_day);
        findViewById(R.id.rightIv).setVisibility(View.VISIBLE);
        // onFaqClick is static, so the method reference needs no instance.
        findViewById(R.id.rightIv).setOnClickListener(FemaleHealthyMainActivity::onFaqClick);
    }

    public final void initNextButton() {
        // Registration happens during onCreate, before the activity starts, as the Activity Result
        // API requires.
        ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onSetupResult);
        TextView nextBtn = findViewById(R.id.healthy_next);
        nextBtn.setText(R.string.female_healthy_title);
        nextBtn.setOnClickListener(v -> openSaveActivity(launcher, v));
    }

    public final void initToolbar() {
        getSupportActionBar().hide();
        setContentView(R.layout.female_healthy_main);
        setStatusBarStyle(this, true);
        initTitle(getString(R.string.female_healthy_main_title));

    }

    public final void initCalendar() {
        currentYear = calendarView.getCurYear();
        setMonthText(calendarView.getCurMonth());
        calendarView.setSelectDefaultMode();
        lastMonthBtn = findViewById(R.id.lastMonthIv);
        nextMonthBtn = findViewById(R.id.nextMonthIv);
        lastMonthBtn.setOnClickListener(this::scrollPrevMonth);
        nextMonthBtn.setOnClickListener(this::scrollNextMonth);
    }

    @Override
    public void onMonthChange(int year, int month) {
        currentYear = year;
        currentMonth = month;
        setMonthText(month);
        // Builds a day in the new month from the day number of the currently selected calendar.
        // For example, if the 15th was selected, the status shown is for the 15th of the new
        // month.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(calendarView.getSelectedCalendar().getDay());
        Dt.d("FemaleHealthyMainActivity getSelectedCalendar = " + calendar);
        if (schemeMap != null) {
            updateStatus(schemeMap, calendar);
        }
    }
}
