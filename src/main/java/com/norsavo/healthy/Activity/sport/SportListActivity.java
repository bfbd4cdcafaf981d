/*
 * Lists recorded sport sessions and opens the result screen for a session when it is tapped.
 * onCreate builds the SportPresenterImpl, sets up the RecyclerView and asks for the first batch.
 * The presenter answers through showSportData, which stores both lists, hands them to the adapter
 * and counts the delivery. A top-scroll event asks for more data and passes that count.
 */
package com.norsavo.healthy.Activity.sport;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.healthy.Adapter.SportListAdapter;
import com.norsavo.healthy.R;

import sport.SportListPresenter;
import sport.SportListView;
import sport.SportPresenterImpl;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class SportListActivity extends BaseActivity implements SportListView {

    public RecyclerView sportRecyclerView;
    public SportListAdapter sportAdapter;
    public ArrayList<SportData> sportList,excludedSports;
    public SportListPresenter presenter;
    /**
     * Number of showSportData deliveries so far. After the first load it is 1, which is the value
     * the first loadMore call receives.
     */
    public int refreshCount=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.healthy_activity_sport_list);
        setStatusBarStyle(this,true);
        presenter = new SportPresenterImpl(getApplicationContext(),this);
        initView();
        presenter.loadSportData();
    }

    @Override
    public void onTopScroll() {
        super.onTopScroll();
        // Skipped while the presenter has not been built yet.
        if (presenter!=null) presenter.loadMore(refreshCount);
    }

    public final void initView(){
        initTitle(getString(R.string.healthy_sport_list));
        sportRecyclerView = findViewById(R.id.sportList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        sportRecyclerView.setLayoutManager(layoutManager);
        sportRecyclerView.setHasFixedSize(true);
        sportRecyclerView.setNestedScrollingEnabled(false);
        sportAdapter = new SportListAdapter(getApplicationContext());
        sportRecyclerView.setAdapter(sportAdapter);
        sportAdapter.setListener(this::openSportResult);
        findViewById(R.id.backIv).setOnClickListener(this::onBackClick);
    }

    private void openSportResult(int position){
        // A tap on a session that is also in excludedSports does nothing. Any other session is
        // passed as a serializable bundle to the sport result route. The position indexes
        // sportList, so adapter positions must line up with that list.
        if (!excludedSports.contains(sportList.get(position))){
            Bundle bundle = new Bundle();
            bundle.putSerializable("sportData", sportList.get(position));
            ARouter.getInstance().build("/sport/sportResult").withBundle("bundle", bundle).navigation();
        }
    }

    private void onBackClick(View v){
        finish();
    }

    @Override
    public void showSportData(ArrayList<SportData> excludedSports, ArrayList<SportData> sports) {
        this.excludedSports = excludedSports;
        sportList = sports;
        // The adapter gets both lists, so it can treat excluded sessions the same way the click
        // handler does.
        sportAdapter.updateData(excludedSports,sports);
        refreshCount++;
    }


}
