/*
 * Hosts the three step report pages behind day, week and month tabs, and is registered with
 * ARouter at "/healthy/report/2". loadReportData puts one StepFragment per period into the pager
 * in the order 0, 1, 2, so each tab index equals its page type. It then gives the tabs custom
 * title views and a selection listener. On creation it asks the sport data repository for record
 * dates under "step".
 */
package com.norsavo.healthy.Activity.step;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.norsavo.healthy.Activity.ReportBaseActivity;
import com.norsavo.healthy.Adapter.MyPagerAdapter;
import com.norsavo.healthy.R;

import app.download.SportDataRepository;

import java.util.ArrayList;

@Route(path = "/healthy/report/2")
public class StepReportActivity extends ReportBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SportDataRepository.getInstance().getRecordDates("step");
    }

    @Override
    public void loadReportData() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        StepFragment stepFragmentDay = new StepFragment(0);
        StepFragment stepFragmentWeek = new StepFragment(1);
        StepFragment stepFragmentMonth = new StepFragment(2);

        fragments.add(stepFragmentDay);
        fragments.add(stepFragmentWeek);
        fragments.add(stepFragmentMonth);

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        myPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(myPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Every tab gets the shared custom layout and its title from titles[i]. Only tab 0 starts
        // selected, in line with the pager's first page.
        for (int i = 0; i < myPagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.healthy_main_top_layout);
            if (i == 0) tab.getCustomView().findViewById(R.id.main_tv).setSelected(true);
            ((TextView) tab.getCustomView().findViewById(R.id.main_tv)).setText(titles[i]);
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(true);
                // Moves the pager to the page at the selected tab's index, which holds the
                // matching period.
                viewPager.setCurrentItem(tab.getPosition());
                // The period text follows the tab; the page shown loads its period itself.
                refreshTimeText();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clears the label marker, so only the chosen tab shows as selected.
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        initTitle(getString(R.string.healthy_step));
        // INVISIBLE hides the help button but keeps its space in the title bar; this screen has no
        // help link.
        findViewById(R.id.rightIv).setVisibility(View.INVISIBLE);
    }
}
