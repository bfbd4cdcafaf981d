/*
 * Hosts the sleep report as three swipeable pages, day, week and month, reachable through the
 * route path on the class. onCreate asks the repository for the dates that have sleep records.
 * initViews sets the title and makes the right icon open the FAQ page with id "SLEEP".
 * loadReportData fills the pager, builds custom tab views and keeps each tab's selected look, the
 * pager page and the time text in step as tabs change.
 */
package com.norsavo.healthy.Activity.sleep;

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

@Route(path = "/healthy/report/3")
public class SleepReportActivity extends ReportBaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SportDataRepository.getInstance().getRecordDates("sleep");
    }

    @Override
    public void initViews() {
        super.initViews();
        initTitle(getString(R.string.healthy_sleep));
        // Opens the "/user/faq" route with id "SLEEP" rather than closing the screen.
        findViewById(R.id.rightIv).setOnClickListener(SleepReportActivity::onBackClicked);
    }

    public static void onBackClicked(View view){
        ARouter.getInstance().build("/user/faq").withString("id", "SLEEP").navigation();
    }

    @Override
    public void loadReportData() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        SleepDayFragment day = new SleepDayFragment();
        SleepFragment week = new SleepFragment(1);
        // Passes 2 for month, though SleepFragment treats any value other than 1 as month.
        SleepFragment month = new SleepFragment(2);

        // Pages are added in order, and each tab i takes titles[i], so titles needs at least as
        // many entries as there are pages.
        fragments.add(day);
        fragments.add(week);
        fragments.add(month);

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);

        // Creates one tab per adapter page, which lets getTabAt(i) below return a tab for every
        // index.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.healthy_main_top_layout);
            if (i == 0) {
                // The first tab is marked selected by hand because the listener below is attached
                // only after the tabs exist.
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(true);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.main_tv)).setText(this.titles[i]);
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(true);
                viewPager.setCurrentItem(tab.getPosition());
                // Switches the pager to the tapped tab's page and then calls refreshTimeText so
                // the time shown follows the new page.
                refreshTimeText();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clears the selected look so that only the current tab's label is highlighted.
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(false);
            }
        });
    }
}
