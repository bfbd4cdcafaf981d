package home;

import java.util.ArrayList;

import ui.tab.TabItem;

/**
 * The main screen, as PageController and DataService see it.
 */
public interface MainView {
    /** The tabs, once they are bound to the pager. */
    void onTabItems(ArrayList<TabItem> items);
}
