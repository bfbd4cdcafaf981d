/*
 * Feeds a fixed list of prebuilt views to a list or grid. Each view is sized so the rows share the
 * parent's inner height, then handed with its position to calendarView.d before being returned.
 * getItem and getItemId return only placeholders.
 */
package app.calendar2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.necer.view.CalendarView2;

import java.util.List;

public class CalendarViewAdapter extends BaseAdapter {
    public List<View> views;
    public CalendarView2 calendarView;

    public CalendarViewAdapter(List<View> views, CalendarView2 calendarView) {
        this.views = views;
        this.calendarView = calendarView;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = views.get(position);
        int pagerHeight = parent.getMeasuredHeight() - parent.getPaddingBottom() - parent.getPaddingTop();
        // one row of seven days gets an equal share of the height
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pagerHeight / (views.size() / 7)));
        calendarView.d(view, position);
        return view;
    }
}
