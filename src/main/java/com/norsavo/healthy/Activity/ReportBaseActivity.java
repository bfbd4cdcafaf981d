/*
 * A shared base for the day, week and month report screens. It keeps the selected day in
 * reportTime, shows it in the selected tab's format, and lets the user pick another date. onCreate
 * sets reportTime to the start of today before initViews, because initViews ends in
 * refreshTimeText, which reads it; it then calls the subclass's loadReportData once. Later date
 * picks are announced only by the local broadcast "update.report.time", not by a direct call.
 */
package com.norsavo.healthy.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norsavo.blewatch.base.Util.EventData;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.healthy.R;

import java.util.Calendar;

import app.calendar.CalendarPicker;
import app.prefs.DateUtil;

import com.alibaba.android.arouter.launcher.ARouter;

public abstract class ReportBaseActivity extends BaseActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String[] titles;
    public TextView timeText;

    // 存的是 00:00 时刻的秒数
    public long reportTime;
    public long getReportTime() { return reportTime; }

    public void initViews() {
        tabLayout = findViewById(R.id.reportTl);
        viewPager = findViewById(R.id.reportVp);
        timeText = findViewById(R.id.timeTv);
        findViewById(R.id.rightIv).setVisibility(View.VISIBLE);
        refreshTimeText();
        findViewById(R.id.timeLyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarPicker.getInstance()
                        .setCancelable(true)
                        .setFragmentManager(getSupportFragmentManager())
                        .setStyle(R.style.CustomAnim)
                        .setTitle(DateUtil.formatSeconds(reportTime, "yyyy-MM-dd"))
                        .setColor(0)
                        .setOnDateSelectListener(new CalendarPicker.OnDateSelectListener() {
                            @Override
                            public void onDateSelected(String date) {
                                // A day after today is refused with a toast and reportTime stays
                                // unchanged. Today itself passes, because its start equals
                                // startOfToday.
                                if (DateUtil.parseDayStartSeconds(date, "yyyy-MM-dd")
                                        > DateUtil.startOfToday()) {
                                    showToast(getString(R.string.healthy_tomorrow));
                                } else {
                                    reportTime = DateUtil.parseDayStartSeconds(date, "yyyy-MM-dd");
                                    refreshTimeText();
                                    EventData.sendLocalBroadcast(ReportBaseActivity.this, new Intent("update.report.time"));
                                }
                            }
                        })
                        .show();
            }
        });
        findViewById(R.id.backIv).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) { finish(); }

    public void refreshTimeText() {
        // Tab 2 shows the month and tab 1 the week. Any other position, including -1 when no tab
        // is selected, falls back to the single day.
        if (tabLayout.getSelectedTabPosition() == 2) {
            timeText.setText(DateUtil.formatSeconds(reportTime, "yyyy/MM"));
        } else if (tabLayout.getSelectedTabPosition() == 1) {
            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(Calendar.SUNDAY);
            c.setTimeInMillis(reportTime * 1000);
            // Moves to the Sunday that starts the week containing reportTime, whatever the
            // default locale's week start is.
            c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            // The range ends six days' worth of seconds after that Sunday, so a Wednesday
            // reportTime shows its week from Sunday through Saturday.
            timeText.setText(DateUtil.formatSeconds(c.getTimeInMillis() / 1000, "yyyy/MM/dd")
                    + "~" + DateUtil.formatSeconds((c.getTimeInMillis() / 1000) + (6 * 24 * 60 * 60), "yyyy/MM/dd"));

        } else {
            timeText.setText(DateUtil.formatSeconds(reportTime, "yyyy/MM/dd"));
        }
    }

    public abstract void loadReportData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.healthy_activity_report);
        ARouter.getInstance().inject(this);
        setStatusBarStyle(this, true);
        // Tab titles come in day, week, month order, matching the positions refreshTimeText
        // checks.
        titles = new String[]{getString(R.string.healthy_day), getString(R.string.healthy_week), getString(R.string.healthy_month)};

        // 默认日历选中今天
        reportTime = DateUtil.startOfToday();

        initViews();
        loadReportData();
    }
}
