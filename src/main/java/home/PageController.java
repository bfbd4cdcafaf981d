/*
 * Builds three tab items in a fixed order and binds them to a ViewPager2 through
 * TabLayoutMediator, keeping each item's selected look in step with the tab layout. bindTabs can
 * be repeated: it detaches the previous mediator and re-adds the one listener, so the listener is
 * registered once, then reports the items to the activity. The permission hook forwards to the
 * activity's device auto-connect.
 */
package home;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.norsavo.blewatch.Activity.main.MainActivity;
import com.norsavo.blewatch.R;
import com.norsavo.healthy.ModuleMain.HealthyFragment;
import com.norsavo.sport.ModuleMain.SportFragment;
import com.norsavo.user.ModuleMain.MineFragment;

import java.util.ArrayList;

import ui.tab.TabItem;

/**
 * The main screen's tabs (Healthy, Sport, Mine, in MainAdapter's page order) and what follows
 * the permission grant.
 */
public class PageController {
    private final MainActivity activity;
    private final ArrayList<TabItem> tabItems = new ArrayList<>();
    private TabLayoutMediator mediator;
    /**
     * Tab positions index tabItems directly, so the order of tabItems must match the pager's page
     * order.
     */
    private final TabLayout.OnTabSelectedListener selectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tabItems.get(tab.getPosition()).setSelected(true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tabItems.get(tab.getPosition()).setSelected(false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    public PageController(MainActivity activity) {
        this.activity = activity;
        tabItems.add(new TabItem(R.mipmap.tab_healthy_normal, R.mipmap.tab_healthy_selected,
                R.string.tab_healthy, HealthyFragment.class, activity));
        tabItems.add(new TabItem(R.mipmap.tab_sport_normal, R.mipmap.tab_sport_selected,
                R.string.tab_sport, SportFragment.class, activity));
        tabItems.add(new TabItem(R.mipmap.tab_mine_normal, R.mipmap.tab_mine_selected,
                R.string.tab_mine, MineFragment.class, activity));
    }

    /** Shows one tab per page and marks the current one; may be called again. */
    public void bindTabs(ViewPager2 pager, TabLayout tabLayout) {
        if (mediator != null) mediator.detach();
        // The callback inflates a fresh custom view for each tab the mediator creates.
        mediator = new TabLayoutMediator(tabLayout, pager,
                (tab, position) -> tab.setCustomView(tabItems.get(position).inflateView()));
        mediator.attach();
        tabLayout.removeOnTabSelectedListener(selectedListener);
        tabLayout.addOnTabSelectedListener(selectedListener);
        // The listener is added after attach, so the initial selection is set by hand here.
        for (int i = 0; i < tabItems.size(); i++) {
            tabItems.get(i).setSelected(i == pager.getCurrentItem());
        }
        activity.onTabItems(tabItems);
    }

    /** Bluetooth and location may be used now: connect the saved watch. */
    public void onPermissionsGranted() {
        activity.autoBindDevice();
    }
}
