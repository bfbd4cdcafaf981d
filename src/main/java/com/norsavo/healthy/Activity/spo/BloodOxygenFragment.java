/*
 * Shows one period (day, week or month) of blood-oxygen report data inside the tabbed report
 * screen, as a summary, a chart and an info list. The lazy-loading lifecycle drives it. onLazyLoad
 * builds the presenter that matches type. onLazyResume attaches that presenter, listens for the
 * local "update.report.time" broadcast and loads data for the host activity's current report time.
 * onLazyStop undoes both. The presenter calls back through showSummary, showChart and showReport
 * to fill the views found in initView, and each broadcast starts a fresh load for the new time.
 * onLazyLoad has to run before onLazyResume, because the resume step uses the presenter it
 * creates.
 */
package com.norsavo.healthy.Activity.spo;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.Broadcast.ToActivityBroadcast;
import com.norsavo.blewatch.base.Model.ReportInfoData;
import com.norsavo.blewatch.base.View.BaseLazyLoadingFragment;
import com.norsavo.healthy.Activity.reportInfo.ReportInfoActivity;
import com.norsavo.healthy.Adapter.ReportInfoAdapter;
import com.norsavo.healthy.R;
import com.norsavo.healthy.View.ReportTableView;

import app.device.HealthDataType;
import app.health.model.ReportData;

import ui.bloodoxygen.BloodOxygenPresenter;
import ui.bloodoxygen.BloodOxygenView;
import ui.bloodoxygen.DailyBloodOxygenPresenter;
import ui.bloodoxygen.MonthlyBloodOxygenPresenter;
import ui.bloodoxygen.WeeklyBloodOxygenPresenter;

import observer.PairObserver;

import java.util.List;

public class BloodOxygenFragment extends BaseLazyLoadingFragment implements BloodOxygenView, PairObserver {

    // 0: day, 1: week, 2: month
    public int type;
    public ReportTableView reportTableView;
    /**
     * Stays null until onLazyLoad assigns it, so nothing may call it earlier.
     */
    public BloodOxygenPresenter bloodOxygenPresenter;
    public TextView reportTypeText, averageText, maxText, minText, smallText, measureText;
    /**
     * Created in initView, registered on each lazy resume and unregistered on each lazy stop, so
     * every registration is paired with a removal.
     */
    public ToActivityBroadcast broadcast;
    public RecyclerView infoList;

    /**
     * The no-argument constructor leaves type at 0; a fragment the framework rebuilds through it
     * gets its type back in onCreate.
     */
    public BloodOxygenFragment() {
    }

    /**
     * The host activity uses this to fix the page's period; onSaveInstanceState keeps the value so
     * that a re-created page still knows it.
     */
    public BloodOxygenFragment(int type) {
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
        // The key must match the one onCreate reads back, or a re-created page falls back to type
        // 0.
        outState.putInt("type", type);
    }

    @Override
    public void initView(View v) {
        ((TextView) v.findViewById(R.id.abnormalTv)).setText(getString(R.string.healthy_spo_abnormal));
        ((TextView) v.findViewById(R.id.averageTv)).setText(getString(R.string.healthy_spo_average));
        ((TextView) v.findViewById(R.id.maxTv)).setText(getString(R.string.healthy_spo_max));
        ((TextView) v.findViewById(R.id.minTv)).setText(getString(R.string.healthy_spo_min));
        reportTableView = v.findViewById(R.id.tableView);
        reportTypeText = v.findViewById(R.id.reportTypeTv);
        averageText = v.findViewById(R.id.averageDataTv);
        maxText = v.findViewById(R.id.maxDataTv);
        minText = v.findViewById(R.id.minDataTv);
        smallText = v.findViewById(R.id.smallTv);
        measureText = v.findViewById(R.id.measureTv);

        infoList = v.findViewById(R.id.infoList);

        broadcast = new ToActivityBroadcast();

        // Tapping the list area opens the detailed report screen for blood oxygen.
        v.findViewById(R.id.listLl).setOnClickListener(this::openReportInfo);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Any type other than 0 or 1 falls through to the monthly presenter, so 2 gives a month
        // view and so would an out-of-range value such as 5.
        if (type==0){
            bloodOxygenPresenter = new DailyBloodOxygenPresenter(getActivity().getApplicationContext(), this);
        }else if (type==1){
            bloodOxygenPresenter = new WeeklyBloodOxygenPresenter(getActivity().getApplicationContext(), this);
        }else {
            bloodOxygenPresenter = new MonthlyBloodOxygenPresenter(getActivity().getApplicationContext(), this);
        }
    }

    @Override
    public void onLazyResume() {
        super.onLazyResume();
        bloodOxygenPresenter.attachView(this);
        // Only the report-time action is registered, so handleIntent receives just that one.
        IntentFilter intentFilter = new IntentFilter("update.report.time");
        broadcast.registerLocal(this,getActivity().getApplicationContext(),intentFilter);
        // The cast means this page works only inside BloodOxygenReportActivity; any other host
        // throws ClassCastException here.
        bloodOxygenPresenter.loadData(((BloodOxygenReportActivity)getActivity()).getReportTime());
    }

    @Override
    public void handleIntent(Intent intent) {
        switch (intent.getAction()){
            case "update.report.time":
                // Reloads with whatever time the host holds now, so a visible page follows changes
                // of period.
                bloodOxygenPresenter.loadData(((BloodOxygenReportActivity)getActivity()).getReportTime());
                break;
        }
    }

    @Override
    public void onLazyStop() {
        super.onLazyStop();
        // Reverses onLazyResume step by step, so the receiver registered on one resume is removed
        // before the next resume registers again.
        bloodOxygenPresenter.detachView();
        broadcast.unregisterLocal(getActivity().getApplicationContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.healthy_fragment_oxygen_temp;
    }

    @Override
    public void showSummary(String average, String max, String min, String small) {
        // The heading follows the period, while the four values are shown exactly as the presenter
        // formatted them.
        if (type==0){
            reportTypeText.setText(getString(R.string.healthy_survey));
        }else if (type==1){
            reportTypeText.setText(getString(R.string.healthy_week_survey));
        }else {
            reportTypeText.setText(getString(R.string.healthy_month_survey));
        }
        averageText.setText(average);
        maxText.setText(max);
        minText.setText(min);
        smallText.setText(small);
    }

    @Override
    public void showChart(List<ReportData> list) {
        // Each period has its own table setter, chosen by the same type test as the presenter.
        if (type==0){
            reportTableView.setOxygenDayList(list);
        }else if (type==1){
            reportTableView.setOxygenWeekList(list);
        }else {
            reportTableView.setOxygenMonthList(list);
        }
    }

    @Override
    public void showReport(List<ReportInfoData> list) {
        // Each call builds a new layout manager and adapter, replacing any list shown before, and
        // turns off the list's own nested scrolling.
        infoList.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        infoList.setLayoutManager(layoutManager);
        infoList.setHasFixedSize(true);
        infoList.setNestedScrollingEnabled(false);
        ReportInfoAdapter adapter = new ReportInfoAdapter(list);
        infoList.setAdapter(adapter);
    }

    private void openReportInfo(View v){
        Intent intent = new Intent(getActivity(), ReportInfoActivity.class);
        // The detail screen gets the blood-oxygen data type code in the "type" extra, not this
        // page's period number.
        intent.putExtra("type", HealthDataType.BLOOD_OXYGEN.getType());
        startActivity(intent);
    }
}
