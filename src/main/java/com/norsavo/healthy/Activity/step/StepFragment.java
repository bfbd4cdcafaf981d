/*
 * Shows one period (day, week or month) of step report data: totals for steps, calories and
 * distance, goal progress, and a chart drawn against the goal. It follows the same lazy lifecycle
 * as the blood-oxygen pages. onLazyLoad picks the presenter by type. onLazyResume attaches it,
 * registers for the local "update.report.time" broadcast and loads the host activity's report
 * time. onLazyStop detaches it and unregisters. The presenter calls back into showSummary and
 * showChart, and each broadcast reloads data for the new time.
 */
package com.norsavo.healthy.Activity.step;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsavo.blewatch.base.Broadcast.ToActivityBroadcast;
import com.norsavo.blewatch.base.View.BaseLazyLoadingFragment;
import com.norsavo.healthy.R;
import com.norsavo.healthy.View.RectProgressBar;
import com.norsavo.healthy.View.ReportTableView;

import app.health.model.ReportData;

import observer.PairObserver;

import ui.steps.MonthStepPresenter;
import ui.steps.StepDayPresenter;
import ui.steps.StepPresenter;
import ui.steps.StepView;
import ui.steps.WeekStepPresenter;

import java.util.List;

public class StepFragment extends BaseLazyLoadingFragment implements StepView, PairObserver {

    // 0: day, 1: week, 2: month
    public int type;
    public ReportTableView reportTable;
    /**
     * Null until onLazyLoad sets it; onLazyResume relies on it already being built.
     */
    public StepPresenter stepPresenter;
    public ToActivityBroadcast broadcast;
    public TextView stepText,caloriesText,distanceText,goalText,reportTypeText,stepTypeText,calorieTypeText,distanceTypeText,goalTypeText;
    public RectProgressBar progressBar;

    public StepFragment() {
    }

    /**
     * The period survives re-creation through onSaveInstanceState and onCreate, stored under the
     * "type" key.
     */
    public StepFragment(int type) {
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
    public int getLayoutId() {
        return R.layout.healthy_fragment_step;
    }

    @Override
    public void initView(View v) {
        reportTable = v.findViewById(R.id.tableView);
        stepText = v.findViewById(R.id.stepTv);
        caloriesText = v.findViewById(R.id.caloriesTv);
        distanceText = v.findViewById(R.id.distanceTv);
        goalText = v.findViewById(R.id.goalTv);
        reportTypeText = v.findViewById(R.id.reportTypeTv);
        stepTypeText = v.findViewById(R.id.stepTypeTv);
        calorieTypeText = v.findViewById(R.id.calorieTypeTv);
        distanceTypeText = v.findViewById(R.id.distanceTypeTv);
        goalTypeText = v.findViewById(R.id.goalTypeTv);
        progressBar = v.findViewById(R.id.rectProgressBar);

        broadcast = new ToActivityBroadcast();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Any value other than 0 or 1 falls to the monthly presenter; type 2 lands there.
        if (type==0) stepPresenter = new StepDayPresenter(getActivity().getApplicationContext(),this);
        else if (type==1) stepPresenter = new WeekStepPresenter(getActivity().getApplicationContext(),this);
        else stepPresenter = new MonthStepPresenter(getActivity().getApplicationContext(),this);
    }

    @Override
    public void onLazyResume() {
        super.onLazyResume();
        stepPresenter.attach(this);

        IntentFilter intentFilter = new IntentFilter("update.report.time");
        broadcast.registerLocal(this,getActivity().getApplicationContext(),intentFilter);

        // Requires a StepReportActivity host; the cast fails on any other activity.
        stepPresenter.load(((StepReportActivity)getActivity()).getReportTime());
    }

    @Override
    public void handleIntent(Intent intent) {
        switch (intent.getAction()){
            case "update.report.time":
                // Reloads with the host's current report time whenever the period changes.
                stepPresenter.load(((StepReportActivity)getActivity()).getReportTime());
                break;
        }
    }

    @Override
    public void onLazyStop() {
        super.onLazyStop();
        // Undoes both resume steps, so each registration is removed before the next resume adds
        // another.
        stepPresenter.detach();
        broadcast.unregisterLocal(getActivity().getApplicationContext());
    }


    @Override
    public void showSummary(String step, String calorie, String distance, String reach) {
        // Day pages use one set of labels and fill the progress bar; week and month pages share
        // another set of labels and hide the bar.
        if (type==0){
            reportTypeText.setText(getString(R.string.healthy_survey));
            stepTypeText.setText(getString(R.string.healthy_all_step));
            calorieTypeText.setText(getString(R.string.healthy_all_calorie));
            distanceTypeText.setText(getString(R.string.healthy_all_distance));
            goalTypeText.setText(getString(R.string.healthy_plan));
            // The reach text carries a percent sign that is stripped before parsing, so "85%"
            // becomes 85.0. Any text that is still not a number after removing "%" makes
            // Float.valueOf throw NumberFormatException.
            progressBar.setRatio(Float.valueOf(reach.replaceAll("%","")));
        }else if (type==1){
            reportTypeText.setText(getString(R.string.healthy_week_survey));
            stepTypeText.setText(getString(R.string.healthy_day_step));
            calorieTypeText.setText(getString(R.string.healthy_day_calorie));
            distanceTypeText.setText(getString(R.string.healthy_day_distance));
            goalTypeText.setText(getString(R.string.healthy_radio));
            // The bar is never made visible again here, because a page's type does not change
            // after creation.
            progressBar.setVisibility(View.GONE);
        }else {
            reportTypeText.setText(getString(R.string.healthy_month_survey));
            stepTypeText.setText(getString(R.string.healthy_day_step));
            calorieTypeText.setText(getString(R.string.healthy_day_calorie));
            distanceTypeText.setText(getString(R.string.healthy_day_distance));
            goalTypeText.setText(getString(R.string.healthy_radio));
            progressBar.setVisibility(View.GONE);
        }
        // Values are shown exactly as passed, so reach keeps its percent sign.
        stepText.setText(step);
        caloriesText.setText(calorie);
        distanceText.setText(distance);
        goalText.setText(reach);
    }

    @Override
    public void showChart(List<ReportData> list, int goal) {
        // The goal goes to the table together with the data, through the setter for this page's
        // period.
        if (type==0){
            reportTable.setStepDayList(list,goal);
        }else if (type==1){
            reportTable.setStepWeekList(list,goal);
        }else {
            reportTable.setStepMonthList(list,goal);
        }
    }
}
