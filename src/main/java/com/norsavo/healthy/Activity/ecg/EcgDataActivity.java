package com.norsavo.healthy.Activity.ecg;

import android.os.Bundle;
import android.text.TextUtils;

import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.healthy.R;
import com.norsavo.sport.View.SportTableView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.widget.TextView;

import app.prefs.DateUtil;

/**
 * One ECG record, opened from EcgListActivity with the extras average, max, min, time (seconds)
 * and heart (the comma-separated heart-rate samples).
 */
public class EcgDataActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.healthy_activity_ecg_data);
        setStatusBarStyle(this, true);
        initTitle(getString(R.string.healthy_ecg));
        findViewById(R.id.backIv).setOnClickListener(v -> finish());

        long time = getIntent().getLongExtra("time", 0);
        ((TextView) findViewById(R.id.timeTv)).setText(DateUtil.formatEpochSeconds(time, "yyyy/MM/dd HH:mm"));
        ((TextView) findViewById(R.id.averageDataTv)).setText(String.format(Locale.ENGLISH, "%d", getIntent().getIntExtra("average", 0)));
        ((TextView) findViewById(R.id.maxDataTv)).setText(String.format(Locale.ENGLISH, "%d", getIntent().getIntExtra("max", 0)));
        ((TextView) findViewById(R.id.minDataTv)).setText(String.format(Locale.ENGLISH, "%d", getIntent().getIntExtra("min", 0)));

        ((SportTableView) findViewById(R.id.ecgTableView)).setData(parseSamples(getIntent().getStringExtra("heart")), time);
    }

    /**
     * The samples as numbers; entries that are not numbers are skipped.
     */
    public static int[] parseSamples(String heart) {
        List<Integer> values = new ArrayList<>();
        if (!TextUtils.isEmpty(heart)) {
            for (String item : heart.split(",")) {
                try {
                    values.add(Integer.parseInt(item.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        int[] samples = new int[values.size()];
        for (int i = 0; i < samples.length; i++) samples[i] = values.get(i);
        return samples;
    }
}
