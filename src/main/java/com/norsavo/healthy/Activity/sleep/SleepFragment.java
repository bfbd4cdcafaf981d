/*
 * Shows the sleep report page for a week (type 1) or a month (any other type). It follows the same
 * cycle as the heart page: onLazyLoad creates the week or month presenter, and onLazyResume
 * attaches the view, listens for "update.report.time" and loads data for the host activity's
 * report time. The presenter returns the chart through showSleepChart and the summary texts
 * through showAverages, and onLazyStop detaches and unregisters. The presenter must exist before
 * resume, intent or stop handling, and the host must be a SleepReportActivity.
 */
package com.norsavo.healthy.Activity.sleep;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.health.model.ReportData;

import com.norsavo.blewatch.base.Broadcast.ToActivityBroadcast;
import com.norsavo.blewatch.base.View.BaseLazyLoadingFragment;
import com.norsavo.healthy.R;
import com.norsavo.healthy.View.ReportTableView;

import sleep.MonthSleepPresenter;
import sleep.SleepPresenter;
import sleep.SleepView;
import sleep.WeekSleepPresenter;

import observer.PairObserver;

import java.util.List;

public class SleepFragment extends BaseLazyLoadingFragment implements SleepView, PairObserver {
    public SleepPresenter presenter;
    public TextView reportTypeView,deepView,lightView,sleepView,goalView;
    public ReportTableView reportTable;
    public ToActivityBroadcast broadcast;
    // 1: week, otherwise month
    public int type;

    /**
     * Leaves type at 0, which every check in this class treats as month.
     */
    public SleepFragment(){}
    public SleepFragment(int type){
        this.type = type;
    }

    /**
     * A page the framework re-creates, after rotation or process death, gets its type back from
     * the saved state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Override
    public void initView(View view) {
        deepView = view.findViewById(R.id.deepTv);
        lightView = view.findViewById(R.id.lightTv);
        sleepView = view.findViewById(R.id.sleepTv);
        goalView = view.findViewById(R.id.goalTv);

        reportTypeView = view.findViewById(R.id.reportTypeTv);
        reportTable = view.findViewById(R.id.tableView);

        broadcast = new ToActivityBroadcast();

        // Sets the title here so it is visible before data loads, and showAverages repeats the
        // same choice.
        if(type == 1){
            reportTypeView.setText(getString(R.string.healthy_week_survey));
        }else{
            reportTypeView.setText(getString(R.string.healthy_month_survey));
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Uses the same test as the title and chart code, so a fragment built with any type other
        // than 1 loads and shows month data.
        if(type == 1){
            presenter = new WeekSleepPresenter(getActivity().getApplicationContext(), this);
        }else{
            presenter = new MonthSleepPresenter(getActivity().getApplicationContext(), this);
        }
    }

    @Override
    public void onLazyStop() {
        super.onLazyStop();
        // Undoes attachView and registerLocal from onLazyResume, so a hidden page does not reload
        // when the time changes.
        presenter.detachView();
        broadcast.unregisterLocal(getActivity().getApplicationContext());
    }

    @Override
    public void onLazyResume() {
        super.onLazyResume();
        presenter.attachView(this);
        // This action must match the case label in handleIntent, or time changes will not reload
        // the page.
        IntentFilter filter = new IntentFilter("update.report.time");
        broadcast.registerLocal(SleepFragment.this, getActivity().getApplicationContext(), filter);

        // Reloads on every resume so the page follows the activity's current report time, and the
        // cast fails under any other host.
        presenter.loadSleepDetail(((SleepReportActivity)getActivity()).getReportTime());
    }

    @Override
    public int getLayoutId() {
        return R.layout.healthy_fragment_sleep;
    }

    @Override
    public void handleIntent(Intent intent) {
        switch (intent.getAction()){
            case "update.report.time":
                presenter.loadSleepDetail(((SleepReportActivity)getActivity()).getReportTime());
                break;
        }
    }

    @Override
    public void showSleepTimes(int deepTime, int lightTime, int total) {

    }

    @Override
    public void showSleepChart(List<ReportData> data, int maxMinute, int intervalTime) {
        // The table is chosen by the same type test, and maxMinute is passed along with the rows.
        if(type == 1){
            reportTable.setWeekSleepData(data, maxMinute);
        }else{
            reportTable.setMonthSleepData(data, maxMinute);
        }
    }

    @Override
    public void showAverages(String sleep, String deep, String shallow, String goal) {
        // Resets the title on each load before filling the four summary texts with the strings
        // exactly as the presenter formatted them.
        if(type == 1){
            reportTypeView.setText(getString(R.string.healthy_week_survey));
        }else{
            reportTypeView.setText(getString(R.string.healthy_month_survey));
        }
        sleepView.setText(sleep);
        deepView.setText(deep);
        lightView.setText(shallow);
        goalView.setText(goal);
    }

}
