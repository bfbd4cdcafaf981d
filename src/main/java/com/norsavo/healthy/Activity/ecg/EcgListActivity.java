/*
 * Lists ECG records in pages and is reached through the "/healthy/report/4" route. The
 * EcgPresenter loads the first batch in onCreate and loads further pages when onTopScroll is
 * called, passing pageNo. showRecords gives both lists to the adapter and advances pageNo. Tapping
 * an entry opens EcgDataActivity with that entry's fields, unless the entry is also in oldWoList.
 */
package com.norsavo.healthy.Activity.ecg;

import ecgreport.EcgPresenter;
import ecgreport.EcgView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.healthy.Adapter.EcgListAdapter;
import com.norsavo.healthy.R;

import app.health.model.TimedEntry;

import presenter.SportListPresenter;

import java.util.ArrayList;

@Route(path = "/healthy/report/4")
public class EcgListActivity extends BaseActivity implements EcgView {

    /**
     * The adapter is created once in initViews, and each showRecords call gives it new lists.
     */
    public EcgListAdapter adapter;
    public RecyclerView sportListView;
    public SportListPresenter presenter;

    public ArrayList<TimedEntry> oldWoList;
    public ArrayList<TimedEntry> woList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.healthy_activity_sport_list);
        setStatusBarStyle(this, true);

        presenter = new EcgPresenter(getApplicationContext(),this);

        initViews();

        presenter.load();
    }

    @Override
    public void onTopScroll() {
        super.onTopScroll();
        if (presenter!=null){
            presenter.loadPage(pageNo);
        }
    }

    /**
     * Counts the showRecords calls. The first load() result moves it from 0 to 1, so the first
     * onTopScroll asks for page 1.
     */
    public int pageNo = 0;

    public final void initViews(){
        initTitle(getString(R.string.healthy_ecg));
        sportListView = findViewById(R.id.sportList);
        sportListView.setLayoutManager(new LinearLayoutManager(this));
        sportListView.setHasFixedSize(true);
        sportListView.setNestedScrollingEnabled(false);
        adapter = new EcgListAdapter(getApplicationContext());
        sportListView.setAdapter(adapter);
        adapter.setListener(this::openEcgDetail);

        findViewById(R.id.backIv).setOnClickListener(this::onBackClick);
    }

    @Override
    public void showRecords(ArrayList<TimedEntry> oldWoList,ArrayList<TimedEntry> woList) {
        this.oldWoList = oldWoList;
        this.woList = woList;
        adapter.setData(oldWoList,woList);
        pageNo++;
    }

    private void openEcgDetail(int position) {
        // position indexes woList. An entry that is also in oldWoList opens nothing.
        if (!oldWoList.contains(woList.get(position))) {

            TimedEntry woHeartRate = woList.get(position);

            Intent intent = new Intent(this, EcgDataActivity.class);
            // The extra keys differ from the getter names: kind goes under "average", level under
            // "max", count under "min" and label under "heart". The receiving screen must read
            // these same keys.
            intent.putExtra("average",woHeartRate.getKind());
            intent.putExtra("max",woHeartRate.getLevel());
            intent.putExtra("min",woHeartRate.getCount());
            intent.putExtra("time",woHeartRate.getTimestamp());
            intent.putExtra("heart",woHeartRate.getLabel());
            startActivity(intent);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

}
