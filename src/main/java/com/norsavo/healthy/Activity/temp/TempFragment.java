/*
 * Shows one period of a temperature report, a day, a week or a month, inside TempReportActivity's
 * pager. The pager creates it with a type, and onLazyLoad picks the matching presenter.
 * onLazyResume attaches the view, listens for the local "update.report.time" broadcast and asks
 * the presenter for data at the activity's current report time; onLazyStop undoes the first two.
 * The presenter answers through the HealthyView callbacks, which fill the summary texts, the chart
 * and the detail list, with type also choosing the heading and the chart mode.
 */
package com.norsavo.healthy.Activity.temp;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.HealthDataType;
import app.health.model.ReportData;

import com.norsavo.blewatch.base.Broadcast.ToActivityBroadcast;
import com.norsavo.blewatch.base.Model.ReportInfoData;
import com.norsavo.blewatch.base.View.BaseLazyLoadingFragment;
import com.norsavo.healthy.Activity.reportInfo.ReportInfoActivity;
import com.norsavo.healthy.Adapter.ReportInfoAdapter;
import com.norsavo.healthy.R;
import com.norsavo.healthy.View.ReportTableView;

import observer.PairObserver;

import presenter.HealthyView;
import presenter.MonthPresenter;
import presenter.ReportPresenter;
import presenter.TempPresenter;
import presenter.WeekPresenter;

import java.util.List;

public class TempFragment extends BaseLazyLoadingFragment implements HealthyView, PairObserver {

    /**
     * Set by the constructor and restored from the "type" key after re-creation; 0 and 1 select
     * day and week, and any other value falls into the month branches everywhere.
     */
    public int type;//0-日 1-周 2-月

    public ReportTableView tableView;
    public TextView reportTypeTv,averageDataTv,maxDataTv,minDataTv,smallTv,measureTv;
    public RecyclerView infoList;
    public ReportPresenter presenter;
    /**
     * Created in initView, registered in onLazyResume and unregistered in onLazyStop.
     */
    public ToActivityBroadcast broadcast;

    @Override
    public int getLayoutId() {
        return R.layout.healthy_fragment_oxygen_temp;
    }

    /**
     * The framework re-creates fragments through this constructor; onCreate then restores type.
     */
    public TempFragment() {
    }

    public TempFragment(int type) {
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

    /**
     * Writes type under the same key onCreate reads, so a re-created page keeps its period.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    /**
     * Passes only the temperature data type as the "type" extra; neither the clicked view nor this
     * page's period is sent to the detail screen.
     */
    private void openReportInfo(View view){
        Intent intent = new Intent(getActivity(), ReportInfoActivity.class);
        intent.putExtra("type", HealthDataType.TEMPERATURE.getType());
        startActivity(intent);
    }

    /**
     * Puts temperature labels on the shared oxygen/temperature layout, keeps the views that the
     * presenter callbacks fill, and makes the list header open the detail screen.
     */
    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.abnormalTv)).setText(getString(R.string.healthy_temp_abnormal));
        ((TextView) view.findViewById(R.id.averageTv)).setText(getString(R.string.healthy_temp_average));
        ((TextView) view.findViewById(R.id.maxTv)).setText(getString(R.string.healthy_temp_max));
        ((TextView) view.findViewById(R.id.minTv)).setText(getString(R.string.healthy_temp_min));
        tableView = view.findViewById(R.id.tableView);
        reportTypeTv = view.findViewById(R.id.reportTypeTv);
        averageDataTv = view.findViewById(R.id.averageDataTv);
        maxDataTv = view.findViewById(R.id.maxDataTv);
        minDataTv = view.findViewById(R.id.minDataTv);
        smallTv = view.findViewById(R.id.smallTv);
        measureTv =view.findViewById(R.id.measureTv);
        infoList = view.findViewById(R.id.infoList);
        broadcast = new ToActivityBroadcast();
        view.findViewById(R.id.listLl).setOnClickListener(v->openReportInfo(v));
    }

    /**
     * presenter is only assigned here, and onLazyResume and onLazyStop use it without a null
     * check, so this callback has to run before them. Example: type 1 builds a WeekPresenter bound
     * to the application context.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (type==0){
            presenter=new TempPresenter(getActivity().getApplicationContext(),this);
        } else if (type==1){
            presenter=new WeekPresenter(getActivity().getApplicationContext(),this);
        } else {
            presenter=new MonthPresenter(getActivity().getApplicationContext(),this);
        }
    }

    /**
     * Detaches the view so presenter results stop reaching this page, and drops the broadcast
     * registration made in onLazyResume.
     */
    @Override
    public void onLazyStop() {
        super.onLazyStop();
        presenter.detachView();
        broadcast.unregisterLocal(getActivity().getApplicationContext());
    }

    /**
     * The four values arrive already formatted and are shown as given; only the heading depends on
     * type.
     */
    @Override
    public void showReportSummary(String average, String max, String min, String small) {
        if (type==0){
            reportTypeTv.setText(getString(R.string.healthy_survey));
        } else if (type==1){
            reportTypeTv.setText(getString(R.string.healthy_week_survey));
        } else {
            reportTypeTv.setText(getString(R.string.healthy_month_survey));
        }
        averageDataTv.setText(average);
        maxDataTv.setText(max);
        minDataTv.setText(min);
        smallTv.setText(small);

    }

    /**
     * Hands the points to the chart in the mode that matches this page's period.
     */
    @Override
    public void showTempList(List<ReportData> list) {
        if (type==0){
            tableView.setTempDayList(list);
        } else if (type==1){
            tableView.setTempWeekList(list);
        } else {
            tableView.setTempMonthList(list);
        }
    }

    /**
     * Builds a new layout manager and adapter on every call, so each delivery replaces the whole
     * list; nested scrolling is turned off on the list.
     */
    @Override
    public void showInfoList(List<ReportInfoData> list) {
        infoList.setVisibility(View.VISIBLE);
        infoList.setLayoutManager(new LinearLayoutManager(getContext()));
        infoList.setHasFixedSize(true);
        infoList.setNestedScrollingEnabled(false);
        ReportInfoAdapter adapter=new ReportInfoAdapter(list);
        infoList.setAdapter(adapter);
    }

    /**
     * Reloads on every resume, not only the first, using the report time held by the host
     * activity; the cast means this page works only inside TempReportActivity.
     */
    @Override
    public void onLazyResume() {
        super.onLazyResume();
        presenter.attachView(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update.report.time");
        broadcast.registerLocal(this,getActivity().getApplicationContext(),intentFilter);
        presenter.loadData(((TempReportActivity)getActivity()).getReportTime());
    }

    /**
     * Handles the local broadcasts registered in onLazyResume: when the host changes its report
     * time, data is reloaded for the new time, and any other action is ignored.
     */
    @Override
    public void handleIntent(Intent intent) {
        switch (intent.getAction()){
            case "update.report.time":
                presenter.loadData(((TempReportActivity)getActivity()).getReportTime());
                break;
        }
    }
}
