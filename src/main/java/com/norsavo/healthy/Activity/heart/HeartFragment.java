/*
 * Shows the heart-rate report page for one day, week or month, chosen by type, where 0 is day, 1
 * is week and any other value is month. onLazyLoad builds the presenter that matches the type.
 * onLazyResume attaches this view, listens for the "update.report.time" action and loads data for
 * the host activity's report time. The presenter answers through showHeartLevels, showReports and
 * showAverages, and onLazyStop detaches it and stops listening. The presenter must exist before
 * onLazyResume, handleIntent or onLazyStop run, and the host must be a HeartReportActivity.
 */
package com.norsavo.healthy.Activity.heart;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.health.model.ReportData;

import heartreport.HeartDayPresenter;
import heartreport.HeartMonthPresenter;
import heartreport.HeartPresenter;
import heartreport.HeartView;
import heartreport.HeartWeekPresenter;

import com.norsavo.blewatch.base.Broadcast.ToActivityBroadcast;
import com.norsavo.blewatch.base.View.BaseLazyLoadingFragment;
import com.norsavo.healthy.R;
import com.norsavo.healthy.View.HeartLevelView;
import com.norsavo.healthy.View.ReportTableView;

import observer.PairObserver;

import java.util.List;
import java.util.Locale;

public class HeartFragment extends BaseLazyLoadingFragment implements HeartView, PairObserver{
    /**
     * Stays null until onLazyLoad runs, and every later lifecycle call dereferences it.
     */
    public HeartPresenter presenter;
    public ReportTableView reportTable;
    public HeartLevelView heartLevelView;
    /**
     * The six level views show each heart-rate zone's share of the total, in the same order as the
     * timePercent array.
     */
    public TextView reportTypeView, level1TimeView, level2TimeView, level3TimeView, level4TimeView, level5TimeView,
            level6TimeView, averageView, maxView, minView;
    public LinearLayout heartLayout;
    /**
     * Created in initView, registered in onLazyResume and unregistered in onLazyStop, so
     * time-change broadcasts reach this page only while it is resumed.
     */
    public ToActivityBroadcast broadcast;
    // 0: day, 1: week, otherwise month
    public int type;

    /**
     * type is set by the other constructor, or restored by onCreate on a re-created page, so a
     * fragment built through this one alone shows the day report (type 0).
     */
    public HeartFragment(){}
    public HeartFragment(int type){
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
        reportTable = view.findViewById(R.id.tableView);
        heartLevelView = view.findViewById(R.id.heartView);
        heartLayout = view.findViewById(R.id.heartLl);

        reportTypeView = view.findViewById(R.id.reportTypeTv);
        level1TimeView = view.findViewById(R.id.level1TimeTv);
        level2TimeView = view.findViewById(R.id.level2TimeTv);
        level3TimeView = view.findViewById(R.id.level3TimeTv);
        level4TimeView = view.findViewById(R.id.level4TimeTv);
        level5TimeView = view.findViewById(R.id.level5TimeTv);
        level6TimeView = view.findViewById(R.id.level6TimeTv);
        averageView = view.findViewById(R.id.averageDataTv);
        maxView = view.findViewById(R.id.maxDataTv);
        minView = view.findViewById(R.id.minDataTv);

        // Sets the title as soon as the views exist, before any data arrives, and showAverages
        // sets it again after each load.
        setReportTitle();

        broadcast = new ToActivityBroadcast();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if(type == 0){
            // Passes the application context rather than the activity, and this fragment as the
            // view that receives results.
            presenter = new HeartDayPresenter(getActivity().getApplicationContext(), this);
        }else if(type == 1){
            presenter = new HeartWeekPresenter(getActivity().getApplicationContext(), this);
        }else{
            presenter = new HeartMonthPresenter(getActivity().getApplicationContext(), this);
        }
    }

    @Override
    public void onLazyStop() {
        super.onLazyStop();
        // Pairs with attachView in onLazyResume, and the unregister pairs with registerLocal
        // there.
        presenter.detachView();
        broadcast.unregisterLocal(getActivity().getApplicationContext());
    }

    @Override
    public void onLazyResume() {
        super.onLazyResume();
        presenter.attachView(this);
        // This action must match the case label in handleIntent, or time changes will not trigger a
        // reload.
        IntentFilter filter = new IntentFilter("update.report.time");
        broadcast.registerLocal(HeartFragment.this, getActivity().getApplicationContext(), filter);

        // Loads on every resume so that a page shown again follows the report time the activity
        // currently holds, and the cast fails if another activity hosts this page.
        presenter.loadHeartData(((HeartReportActivity)getActivity()).getReportTime());
    }

    @Override
    public int getLayoutId() {
        return R.layout.healthy_fragment_heart;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Actions other than the one registered in onLazyResume fall through and are ignored.
        switch (intent.getAction()){
            case "update.report.time":
                presenter.loadHeartData(((HeartReportActivity)getActivity()).getReportTime());
                break;
        }
    }

    @Override
    public void showHeartLevels(int[] timePercent, int total) {
        // A period without readings has no zones to show.
        heartLayout.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
        if (total == 0) return;
        // The level view gets the raw zone values, while the labels below show them as percentages
        // of total.
        heartLevelView.setDatas(timePercent);

        // The float cast prevents integer division, so 30 of 120 gives 0.25 × 100 = 25.0 and
        // prints "25.0%" rather than 0; Locale.ENGLISH keeps the dot as the decimal separator, and
        // timePercent needs at least six entries.
        level1TimeView.setText(String.format(Locale.ENGLISH, "%.1f%%",  timePercent[0] / (float)total * 100));
        level2TimeView.setText(String.format(Locale.ENGLISH, "%.1f%%", timePercent[1] / (float)total * 100));
        level3TimeView.setText(String.format(Locale.ENGLISH, "%.1f%%", timePercent[2] / (float)total * 100));
        level4TimeView.setText(String.format(Locale.ENGLISH, "%.1f%%", timePercent[3] / (float)total * 100));
        level5TimeView.setText(String.format(Locale.ENGLISH, "%.1f%%", timePercent[4] / (float)total * 100));
        level6TimeView.setText(String.format(Locale.ENGLISH, "%.1f%%", timePercent[5] / (float)total * 100));
    }

    @Override
    public void showReports(List<ReportData> data, int tClass) {
        // Uses the same type mapping as onLazyLoad, so the table layout matches the period the
        // presenter loaded.
        if(type == 0){
            reportTable.setDayData(data, tClass);
        }else if(type == 1){
            reportTable.setWeekData(data, tClass);
        }else{
            reportTable.setMonthData(data, tClass);
        }
    }

    @Override
    public void showAverages(String average, String max, String min) {
        setReportTitle();
        averageView.setText(average);
        maxView.setText(max);
        minView.setText(min);
    }

    /**
     * Any type other than 0 or 1 gets the month title, the same default as onLazyLoad.
     */
    public final void setReportTitle(){
        if (type == 0)
            reportTypeView.setText(getString(R.string.healthy_survey));
        else if (type == 1)
            reportTypeView.setText(getString(R.string.healthy_week_survey));
        else
            reportTypeView.setText(getString(R.string.healthy_month_survey));
    }

}
