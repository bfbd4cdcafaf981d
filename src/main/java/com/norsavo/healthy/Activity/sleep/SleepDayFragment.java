/*
 * Day page of the sleep report. onLazyLoad creates a DaySleepPresenter. Each onLazyResume attaches
 * the view, listens for the local "update.report.time" broadcast and loads; each onLazyStop
 * detaches and stops listening. load clears the page and asks the presenter for the night at the
 * host's report time. The presenter answers through showSleepTimes and showSleepChart.
 */
package com.norsavo.healthy.Activity.sleep;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.norsavo.blewatch.base.Broadcast.ToActivityBroadcast;
import com.norsavo.blewatch.base.View.BaseLazyLoadingFragment;
import com.norsavo.healthy.R;
import com.norsavo.healthy.View.ReportTableView;

import java.util.List;
import java.util.Locale;

import app.health.model.ReportData;
import observer.PairObserver;
import sleep.DaySleepPresenter;
import sleep.SleepPresenter;
import sleep.SleepView;

/**
 * The day page of the sleep report: the night's deep and light phases in order, with totals.
 */
public class SleepDayFragment extends BaseLazyLoadingFragment implements SleepView, PairObserver {
    public SleepPresenter presenter;
    public TextView reportTypeView, sleepView, deepView, lightView, startView;
    public ReportTableView reportTable;
    public ToActivityBroadcast broadcast;

    @Override
    public void initView(View view) {
        reportTypeView = view.findViewById(R.id.reportTypeTv);
        reportTable = view.findViewById(R.id.tableView);
        sleepView = view.findViewById(R.id.sleepTv);
        deepView = view.findViewById(R.id.deepTv);
        lightView = view.findViewById(R.id.lightTv);
        startView = view.findViewById(R.id.startTv);
        reportTypeView.setText(getString(R.string.healthy_survey));
        broadcast = new ToActivityBroadcast();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The presenter only exists from here on. onLazyResume and onLazyStop use it, so they rely
        // on this call coming first.
        presenter = new DaySleepPresenter(getActivity().getApplicationContext(), this);
    }

    @Override
    public void onLazyStop() {
        super.onLazyStop();
        presenter.detachView();
        broadcast.unregisterLocal(getActivity().getApplicationContext());
    }

    @Override
    public void onLazyResume() {
        super.onLazyResume();
        presenter.attachView(this);
        // The receiver is added on every resume and removed on every stop. This way only a page
        // that is showing reloads when the report time changes.
        IntentFilter filter = new IntentFilter("update.report.time");
        broadcast.registerLocal(SleepDayFragment.this, getActivity().getApplicationContext(), filter);
        load();
    }

    @Override
    public int getLayoutId() {
        return R.layout.healthy_fragment_sleep_day;
    }

    @Override
    public void handleIntent(Intent intent) {
        if ("update.report.time".equals(intent.getAction())) {
            load();
        }
    }

    /**
     * The presenter leaves the view as it is for a day without sleep, so the page is cleared first.
     */
    public final void load() {
        sleepView.setText("--");
        deepView.setText("--");
        lightView.setText("--");
        startView.setText("--");
        reportTable.setDaySleepData(null, 0, 0);
        // The cast means this page only works inside SleepReportActivity. Any other host throws
        // ClassCastException.
        presenter.loadSleepDetail(((SleepReportActivity) getActivity()).getReportTime());
    }

    /**
     * DaySleepPresenter passes the minute of the day sleep began, then deep and light minutes.
     */
    @Override
    public void showSleepTimes(int startMinute, int deepMinutes, int lightMinutes) {
        // The hour wraps past midnight. For example, 1410 shows 23:30 and 1500 shows 01:00.
        startView.setText(String.format(Locale.ENGLISH, "%02d:%02d", startMinute / 60 % 24, startMinute % 60));
        // Total sleep is deep plus light. For example, 150 + 300 shows 07h30min.
        sleepView.setText(formatMinutes(deepMinutes + lightMinutes));
        deepView.setText(formatMinutes(deepMinutes));
        lightView.setText(formatMinutes(lightMinutes));
    }

    /**
     * The day page shows no averages, so these values are ignored.
     */
    @Override
    public void showAverages(String avgTotal, String avgDeep, String avgLight, String avgSufficient) {
    }

    /**
     * DaySleepPresenter passes the phases, the start minute and the night's total minutes.
     */
    @Override
    public void showSleepChart(List<ReportData> data, int startMinute, int totalMinutes) {
        reportTable.setDaySleepData(data, startMinute, totalMinutes);
    }

    public static String formatMinutes(int minutes) {
        // For example, 450 gives "07h30min". From 100 hours on, the hour field is wider than two
        // digits.
        return String.format(Locale.ENGLISH, "%02dh%02dmin", minutes / 60, minutes % 60);
    }
}
