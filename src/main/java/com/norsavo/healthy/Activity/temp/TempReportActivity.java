/*
 * Hosts the temperature report screen: three TempFragment pages for day, week and month under a
 * tab bar, plus a title and a FAQ shortcut. On creation it asks the shared SportDataRepository for
 * the recorded dates keyed "temp". loadReportData builds the pages, hands them to the pager and
 * the tabs, and keeps each tab's selected look and the shown period in step with the page.
 * viewPager, tabLayout, titles, initTitle and refreshTimeText come from ReportBaseActivity.
 */
package com.norsavo.healthy.Activity.temp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.download.SportDataRepository;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.norsavo.healthy.Activity.ReportBaseActivity;
import com.norsavo.healthy.Adapter.MyPagerAdapter;
import com.norsavo.healthy.R;

import java.util.ArrayList;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter opens this screen for the path "/healthy/report/7".
 */
@Route(path = "/healthy/report/7")
public class TempReportActivity extends ReportBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SportDataRepository.getInstance().getRecordDates("temp");
    }


    @Override
    public void initViews() {
        super.initViews();
        initTitle(getString(R.string.healthy_temp));
        // The right-hand icon opens the FAQ route with the id "TEMPERATURE".
        findViewById(R.id.rightIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance()
                        .build("/user/faq")
                        .withString("id", "TEMPERATURE").navigation();
            }
        });
    }

    /**
     * Page order has to match the type values TempFragment reads (0 day, 1 week, 2 month) and the
     * order of titles, because tab i takes titles[i].
     */
    @Override
    public void loadReportData() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        TempFragment dayFragment=new TempFragment(0);
        TempFragment weekFragment=new TempFragment(1);
        TempFragment monthFragment=new TempFragment(2);

        fragments.add(dayFragment);
        fragments.add(weekFragment);
        fragments.add(monthFragment);

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets the same custom layout; only the first starts selected, which matches the
        // pager's default first page.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.healthy_main_top_layout);
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(true);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.main_tv)).setText(titles[i]);
        }

        // The selected look is toggled on main_tv itself. After the page switches,
        // refreshTimeText shows the new tab's period.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.main_tv).setSelected(true);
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
