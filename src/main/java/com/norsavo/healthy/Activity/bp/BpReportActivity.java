/*
 * Hosts the three blood-pressure report pages in a tabbed pager and is reached through the
 * "/healthy/report/6" route. loadReportData creates the day, week and month BpFragment pages with
 * report types 0, 1 and 2, in that order. This keeps tab positions, the titles array and each
 * page's reportType lined up. initViews sets the title and a help button that opens the FAQ route.
 * onCreate asks SportDataRepository for the "bp" record dates.
 */
package com.norsavo.healthy.Activity.bp;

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

import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/healthy/report/6")
public class BpReportActivity extends ReportBaseActivity {

    @Override
    public void loadReportData() {
        ArrayList<Fragment> reportList = new ArrayList<>();
        // The list order must match the titles order used for the tab labels below.
        BpFragment dayFragment = new BpFragment(0);
        BpFragment weekFragment = new BpFragment(1);
        BpFragment monthFragment = new BpFragment(2);
        reportList.add(dayFragment);
        reportList.add(weekFragment);
        reportList.add(monthFragment);

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(reportList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Each tab gets the custom layout so its label can be highlighted through setSelected.
        // Only tab 0 starts highlighted, to match the first page shown.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            tabAt.setCustomView(R.layout.healthy_main_top_layout);
            if (i==0){
                tabAt.getCustomView().findViewById(R.id.main_tv).setSelected(true);
            }
            ((TextView)tabAt.getCustomView().findViewById(R.id.main_tv)).setText(titles[i]);
        }

        // Selecting a tab highlights its text, switches the pager and refreshes the period text.
        // Unselecting only clears the highlight.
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

    @Override
    public void initViews() {
        super.initViews();
        initTitle(getString(R.string.healthy_blood_pressure));
        findViewById(R.id.rightIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id string is passed exactly as written and picks the FAQ entry for this
                // screen.
                ARouter.getInstance().build("/user/faq").withString("id", "BlOOD_PRESSURE").navigation();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SportDataRepository.getInstance().getRecordDates("bp");
    }
}
