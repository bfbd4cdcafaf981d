/*
 * Shows one blood-pressure report page as a summary block, a chart and an info list. The page is a
 * day, week or month report, chosen by reportType. When the lazy-loading base calls onLazyLoad,
 * the fragment builds the matching presenter. onLazyResume registers for the local
 * "update.report.time" broadcast and loads the report time held by the hosting BpReportActivity,
 * and each such broadcast reloads it the same way. The presenter answers through showSummary,
 * showChart and showReport, and onLazyStop releases it and unregisters the receiver. The host must
 * be a BpReportActivity, because the report time is read through a cast.
 */
package com.norsavo.healthy.Activity.bp;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bloodpressure.report.DayPresenter;
import app.bloodpressure.report.MonthPresenter;
import app.bloodpressure.report.ReportPresenter;
import app.bloodpressure.report.ReportView;
import app.bloodpressure.report.WeekPresenter;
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

import java.util.List;

public class BpFragment extends BaseLazyLoadingFragment implements ReportView, PairObserver {

    public ReportTableView reportTableView;
    public TextView reportTypeView,sbpView,dbpView,sbpAbnormalView,dbpAbnormalView;
    public RecyclerView infoListView;

    /**
     * 0 selects the day report, 1 the week report and any other value the month report. The same
     * test picks the presenter, the summary title and the chart setter, so all three stay in step.
     */
    public int reportType;
    public ReportPresenter presenter;

    public ToActivityBroadcast broadcast;


    public BpFragment() {
    }

    /**
     * BpReportActivity creates its pages with this constructor. The framework re-creates fragments
     * through the no-argument constructor, so reportType is also kept in the saved instance state.
     */
    public BpFragment(int reportType) {
        this.reportType = reportType;
    }

    /**
     * A page the framework re-creates, after rotation or process death, gets its reportType back from
     * the saved state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            reportType = savedInstanceState.getInt("reportType");
        }
    }

    /**
     * The "reportType" key must match the one read in onCreate.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("reportType", reportType);
    }


    /**
     * Opens the report info screen for the blood pressure data type, whichever page is showing. It
     * takes a View only so it can serve as a click listener.
     */
    private void openReportInfo(View view) {

        Intent intent = new Intent(getActivity(),ReportInfoActivity.class);
        intent.putExtra("type", HealthDataType.BLOOD_PRESSURE.getType());
        startActivity(intent);
    }

    @Override
    public void initView(View view) {
        reportTableView = view.findViewById(R.id.tableView);
        reportTypeView = view.findViewById(R.id.reportTypeTv);

        sbpView = view.findViewById(R.id.sbpTv);
        dbpView = view.findViewById(R.id.dbpTv);
        sbpAbnormalView = view.findViewById(R.id.sbpAbnormalTv);
        dbpAbnormalView = view.findViewById(R.id.dbpAbnormalTv);

        infoListView = view.findViewById(R.id.infoList);

        // The receiver is created here but registered only in onLazyResume, so
        // "update.report.time" intents reach handleIntent while the page is resumed.
        broadcast = new ToActivityBroadcast();

        view.findViewById(R.id.listLl).setOnClickListener(this::openReportInfo);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // onLazyResume and onLazyStop both call the presenter, so this must run before them.
        if (reportType == 0) {
            presenter = new DayPresenter(getActivity().getApplicationContext(), this);
        } else if (reportType == 1) {
            presenter = new WeekPresenter(getActivity().getApplicationContext(), this);
        } else {
            presenter = new MonthPresenter(getActivity().getApplicationContext(), this);
        }
    }

    @Override
    public void onLazyStop() {
        super.onLazyStop();

        // Undoes what onLazyResume set up: the presenter and the local receiver.
        presenter.release();
        broadcast.unregisterLocal(getActivity().getApplicationContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.healthy_fragment_bp;
    }

    @Override
    public void showSummary(String sbp, String dbp, String sbpAbn, String dbpAbn) {

        // The title follows the same reportType split as the presenter choice.
        if (reportType == 0) {
            reportTypeView.setText(getString(R.string.healthy_survey));
        } else if (reportType == 1) {
            reportTypeView.setText(getString(R.string.healthy_week_survey));
        } else {
            reportTypeView.setText(getString(R.string.healthy_month_survey));
        }

        sbpView.setText(sbp);
        dbpView.setText(dbp);
        sbpAbnormalView.setText(sbpAbn);
        dbpAbnormalView.setText(dbpAbn);
    }

    @Override
    public void showChart(List<ReportData> reportDataList) {

        if (reportType == 0) {
            reportTableView.setPressureDayList(reportDataList);
        } else if (reportType == 1) {
            reportTableView.setPressureWeekList(reportDataList);
        } else {
            reportTableView.setPressureMonthList(reportDataList);
        }
    }

    @Override
    public void onLazyResume() {
        super.onLazyResume();

        // The listener is set again on each resume, before the receiver is registered and the load
        // starts, so the results of this load come back to this fragment.
        presenter.setListener(this);

        IntentFilter intentFilter = new IntentFilter("update.report.time");
        broadcast.registerLocal(this, getActivity().getApplicationContext(), intentFilter);
        // Loads for the time the activity holds now. Later changes arrive as the broadcast handled
        // in handleIntent.
        presenter.load(((BpReportActivity) getActivity()).getReportTime());
    }

    @Override
    public void handleIntent(Intent intent) {
        // Only the "update.report.time" action is acted on; any other action falls through the
        // switch unchanged.
        switch (intent.getAction()) {
            case "update.report.time":
                presenter.load(((BpReportActivity) getActivity()).getReportTime());
                break;
        }
    }

    @Override
    public void showReport(List<ReportInfoData> list) {
        // Each call builds a new layout manager and adapter for the list instead of updating the
        // old ones. Nested scrolling is turned off so the list moves with its scrolling parent.
        infoListView.setVisibility(View.VISIBLE);
        infoListView.setLayoutManager(new LinearLayoutManager(getContext()));
        infoListView.setHasFixedSize(true);
        infoListView.setNestedScrollingEnabled(false);
        ReportInfoAdapter infoAdapter = new ReportInfoAdapter(list);
        infoListView.setAdapter(infoAdapter);
    }
}
