// Stand-in for NCalendar's month page (com.necer.view), which no registry serves: a 7-column grid
// of the 42 days (six weeks from the Monday on or before the 1st) of one month. d(view, position),
// the name the callers use, binds the day at that position to its cell view.
package com.necer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Calendar;

public class CalendarView2 extends GridView {

    private final Calendar first = Calendar.getInstance();
    private final int month;

    public CalendarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        month = first.get(Calendar.MONTH);
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.add(Calendar.DAY_OF_MONTH, -((first.get(Calendar.DAY_OF_WEEK) + 5) % 7));
    }

    /** Shows the day number; days of the neighbouring months are dimmed, today is selected. */
    public void d(View view, int position) {
        Calendar day = (Calendar) first.clone();
        day.add(Calendar.DAY_OF_MONTH, position);
        if (view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        }
        view.setAlpha(day.get(Calendar.MONTH) == month ? 1f : 0.4f);
        Calendar today = Calendar.getInstance();
        view.setSelected(day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR));
    }
}
