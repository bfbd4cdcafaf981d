/*
 * Hosts the three blood-oxygen report pages behind day, week and month tabs, and is registered
 * with ARouter at "/healthy/report/5". The base report activity supplies the pager, the tab
 * layout, the titles and the report time. loadReportData fills the pager with one
 * BloodOxygenFragment per period, in the order 0, 1, 2, so each tab's position equals its page
 * type. On creation it asks the sport data repository for record dates under "bo".
 */
package com.norsavo.healthy.Activity.spo;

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

@Route(path = "/healthy/report/5")
public class BloodOxygenReportActivity extends ReportBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SportDataRepository.getInstance().getRecordDates("bo");
    }

    @Override
    public void loadReportData() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        BloodOxygenFragment bloodOxygenFragmentDay = new BloodOxygenFragment(0);
        BloodOxygenFragment bloodOxygenFragmentWeek = new BloodOxygenFragment(1);
        BloodOxygenFragment bloodOxygenFragmentMonth = new BloodOxygenFragment(2);

        fragments.add(bloodOxygenFragmentDay);
        fragments.add(bloodOxygenFragmentWeek);
        fragments.add(bloodOxygenFragmentMonth);

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        myPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(myPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Every tab gets the shared custom layout and its title from titles[i], so titles needs an
        // entry for each of the three pages. Only tab 0 starts marked selected, matching the
        // pager's first page.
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
                // Selecting a tab moves the pager to the page at the same index, which holds the
                // matching period.
                viewPager.setCurrentItem(tab.getPosition());
                // The period text follows the tab; the page shown loads its period itself.
                refreshTimeText();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clears the marker that onTabSelected set, so only one tab label shows as
                // selected.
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
        initTitle(getString(R.string.healthy_blood_oxygen));
        findViewById(R.id.rightIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help button opens the FAQ route with the blood-oxygen topic id.
                ARouter.getInstance().build("/user/faq").withString("id", "BLOOD_OXYGEN").navigation();
            }
        });
    }


}
