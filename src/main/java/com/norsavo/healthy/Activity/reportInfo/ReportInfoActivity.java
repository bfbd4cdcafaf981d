/*
 * Lists measurement records for blood pressure, temperature or blood oxygen, chosen by the "type"
 * intent extra. onCreate picks the matching presenter, builds the list and starts the first load.
 * Each batch returned through onReportsLoaded goes to the adapter and advances pageCount, and
 * scrolling to the top asks the presenter for the next page with that count.
 */
package com.norsavo.healthy.Activity.reportInfo;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.HealthDataType;

import app.report.OxygenReportPresenter;
import app.report.PressureReportPresenter;
import app.report.ReportCallback;
import app.report.ReportPresenter;
import reportinfo.TemperatureReportPresenter;

import com.norsavo.blewatch.base.Model.ReportInfoData;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.healthy.Adapter.ReportListAdapter;
import com.norsavo.healthy.R;

import java.util.ArrayList;

public class ReportInfoActivity extends BaseActivity implements ReportCallback {
    public RecyclerView reportInfoView;
    public ReportListAdapter adapter = new ReportListAdapter();
    public ReportPresenter presenter;
    /**
     * Counts the batches delivered so far, starting at 0, and serves as the page argument for
     * loadMore.
     */
    public int pageCount = 0;
    public int type;

    @Override
    public void onTopScroll() {
        super.onTopScroll();
        // Requests the page after those already received; a second request made before
        // onReportsLoaded returns passes the same count again.
        presenter.loadMore(pageCount);
    }

    public final void initViews(){
        // Follows the same comparisons as the presenter choice in onCreate, so any unmatched type
        // gets the oxygen title.
        initTitle(getString(type == HealthDataType.BLOOD_PRESSURE.getType() ? R.string.healthy_bp_measure_info
                : type == HealthDataType.TEMPERATURE.getType() ? R.string.healthy_temp_measure_info
                : R.string.healthy_spo_measure_info));

        reportInfoView = findViewById(R.id.reportInfoView);
        reportInfoView.setLayoutManager(new LinearLayoutManager(this));
        reportInfoView.setHasFixedSize(true);
        reportInfoView.setNestedScrollingEnabled(false);
        reportInfoView.setAdapter(adapter);

        findViewById(R.id.backIv).setOnClickListener(this::goBack);
    }

    private void goBack(View view){
        finish();
    }

    @Override
    public void onReportsLoaded(ArrayList<ReportInfoData> reports, ArrayList<ReportInfoData> sleepData) {
        // Every delivered batch advances the page count, so the next top scroll asks for the
        // following page.
        adapter.updateData(sleepData, reports);
        pageCount++;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.healthy_activity_report_info);
        setStatusBarStyle(this, true);

        // A missing extra reads as 0 and goes through the same comparisons, ending at the oxygen
        // presenter unless 0 matches one of the other types.
        type = getIntent().getIntExtra("type", 0);
        if (type == HealthDataType.BLOOD_PRESSURE.getType()) {
            presenter = new PressureReportPresenter(this, getApplicationContext());
        } else if (type == HealthDataType.TEMPERATURE.getType()) {
            presenter = new TemperatureReportPresenter(this, getApplicationContext());
        } else {
            presenter = new OxygenReportPresenter(this, getApplicationContext());
        }

        // Runs after type is read because the title depends on it, and before load so that the
        // adapter is attached when results arrive.
        initViews();
        presenter.load();
    }
}
