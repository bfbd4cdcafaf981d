/*
 * Heart-rate report screen. onCreate asks the repository for the dates that hold heart records.
 * loadReportData fills the inherited viewPager with three HeartFragment pages and ties tabLayout
 * to it. Each tab gets a custom title view whose text comes from titles and whose selected state
 * follows the tab. When a tab is selected, the pager moves to that page and then refreshTimeText
 * runs.
 */
package com.norsavo.healthy.Activity.heart;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.norsavo.healthy.Activity.ReportBaseActivity;
import com.norsavo.healthy.Adapter.MyPagerAdapter;
import com.norsavo.healthy.R;

import java.util.ArrayList;

import app.download.SportDataRepository;

/**
 * Heart-rate report: day, week and month pages of HeartFragment, opened from the heart card.
 */
@Route(path = "/healthy/report/1")
public class HeartReportActivity extends ReportBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is made once per creation. Its result is not read here.
        SportDataRepository.getInstance().getRecordDates("heart");
    }

    @Override
    public void initViews() {
        super.initViews();
        initTitle(getString(R.string.healthy_heart));
        findViewById(R.id.rightIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared FAQ route, with the entry picked by id HEART_RATE.
                ARouter.getInstance().build("/user/faq").withString("id", "HEART_RATE").navigation();
            }
        });
    }

    @Override
    public void loadReportData() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The constructor argument picks the page: 0, 1 and 2 are the day, week and month pages.
        // Their order must match the order of titles.
        fragments.add(new HeartFragment(0));
        fragments.add(new HeartFragment(1));
        fragments.add(new HeartFragment(2));

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // titles needs at least adapter.getCount() entries, which is three here. Otherwise
        // titles[i] throws.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.healthy_main_top_layout);
            // The listener is only set after setupWithViewPager, so it never sees the first tab's
            // initial selection. That selection is marked here by hand.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(true);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.main_tv)).setText(titles[i]);
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(true);
                // The pager is moved first, so refreshTimeText runs with the new page already
                // current.
                viewPager.setCurrentItem(tab.getPosition());
                refreshTimeText();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
