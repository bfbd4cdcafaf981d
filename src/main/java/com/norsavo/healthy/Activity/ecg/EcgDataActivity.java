/*
 * Shows one saved ECG record. The record's time is formatted as yyyy/MM/dd HH:mm, and its average,
 * maximum and minimum are shown as plain decimals, with 0 when an extra is missing. The heart
 * string is parsed into samples, which are passed with the same time to the chart.
 */
package com.norsavo.healthy.Activity.ecg;

import android.os.Bundle;

import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.healthy.R;
import com.norsavo.sport.View.SportTableView;

import java.util.Locale;

import android.widget.TextView;

import app.prefs.DateUtil;
import sportresult.SportPresenterImpl;

/**
 * One ECG record, opened from EcgListActivity with the extras average, max, min, time (seconds)
 * and heart (the comma-separated heart-rate samples).
 */
public class EcgDataActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default action bar is hidden. The back arrow below is wired to finish() by hand
        // instead.
        getSupportActionBar().hide();
        setContentView(R.layout.healthy_activity_ecg_data);
        setStatusBarStyle(this, true);
        initTitle(getString(R.string.healthy_ecg));
        findViewById(R.id.backIv).setOnClickListener(v -> finish());

        // The time is in seconds. It is used both for the heading and as the chart's start time
        // below.
        long time = getIntent().getLongExtra("time", 0);
        ((TextView) findViewById(R.id.timeTv)).setText(DateUtil.formatSeconds(time, "yyyy/MM/dd HH:mm"));
        ((TextView) findViewById(R.id.averageDataTv)).setText(String.format(Locale.ENGLISH, "%d", getIntent().getIntExtra("average", 0)));
        ((TextView) findViewById(R.id.maxDataTv)).setText(String.format(Locale.ENGLISH, "%d", getIntent().getIntExtra("max", 0)));
        ((TextView) findViewById(R.id.minDataTv)).setText(String.format(Locale.ENGLISH, "%d", getIntent().getIntExtra("min", 0)));

        // The curve needs two samples at least.
        int[] samples = SportPresenterImpl.parse(getIntent().getStringExtra("heart"));
        if (samples.length > 1) {
            ((SportTableView) findViewById(R.id.ecgTableView)).setData(samples, time);
        }
    }
}
