// Stand-in for haibin CalendarView (com.haibin.calendarview), which no registry serves: a week
// bar over one month of days, drawn by the MonthView class that the layout's app:month_view names;
// paging by month, selection of a day, and schemes (marks) added per day.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2099;

    final List<Calendar> days = new ArrayList<>();
    int year;
    int month;
    Calendar selected;
    boolean onlyCurrentMonth;
    int itemHeight;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private final MonthView monthView;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemHeight = Math.round(56 * getResources().getDisplayMetrics().density);
        LinearLayout weekBar = new LinearLayout(context);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = java.util.Calendar.SUNDAY; i <= java.util.Calendar.SATURDAY; i++) {
            TextView name = new TextView(context);
            name.setText(names[i]);
            name.setGravity(Gravity.CENTER);
            weekBar.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        monthView = createMonthView(context, attrs);
        monthView.owner = this;
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        selected = CalendarUtil.today();
        showMonth(selected.getYear(), selected.getMonth());
    }

    private static MonthView createMonthView(Context context, AttributeSet attrs) {
        String className = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("month_view".equals(attrs.getAttributeName(i))) className = attrs.getAttributeValue(i);
        }
        if (className == null || className.isEmpty()) return new MonthView.Plain(context);
        try {
            return (MonthView) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("month_view " + className, e);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setCalendarItemHeight(int height) {
        itemHeight = height;
        monthView.requestLayout();
    }

    /** Single selection: a click or a month page selects one day. It is this calendar's only mode. */
    public void setSelectDefaultMode() {
    }

    /** Days of the neighbouring months are neither drawn nor clickable. */
    public void setOnlyCurrentMode() {
        onlyCurrentMonth = true;
        monthView.invalidate();
    }

    public int getCurYear() {
        return CalendarUtil.today().getYear();
    }

    public int getCurMonth() {
        return CalendarUtil.today().getMonth();
    }

    public int getCurDay() {
        return CalendarUtil.today().getDay();
    }

    public Calendar getSelectedCalendar() {
        int index = days.indexOf(selected);
        return index >= 0 ? days.get(index) : selected;
    }

    public void scrollToCurrent() {
        moveTo(CalendarUtil.today(), false);
    }

    /** Shows the month of that day (month 1-based) and selects it. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar target = new Calendar();
        target.setYear(year);
        target.setMonth(month);
        target.setDay(day);
        if (!isOutOfRange(target)) moveTo(target, false);
    }

    /**
     * The smoothScroll argument is ignored here and in scrollToNext: the month changes at once,
     * while haibin's CalendarView animates the page change when it is true.
     */
    public void scrollToPre(boolean smoothScroll) {
        pageBy(-1);
    }

    public void scrollToNext(boolean smoothScroll) {
        pageBy(1);
    }

    /** The same day number in the month before or after (the last day where it has fewer). */
    private void pageBy(int months) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(java.util.Calendar.MONTH, months);
        c.set(java.util.Calendar.DAY_OF_MONTH,
                Math.min(selected.getDay(), c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
        Calendar day = CalendarUtil.of(c);
        if (!isOutOfRange(day)) moveTo(day, false);
    }

    public void addSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.putAll(schemeDates);
        showMonth(year, month);
    }

    public void clearSchemeDate() {
        schemes.clear();
        showMonth(year, month);
    }

    boolean isOutOfRange(Calendar day) {
        return day.getYear() < MIN_YEAR || day.getYear() > MAX_YEAR;
    }

    void onDayClick(Calendar day) {
        if (onlyCurrentMonth && day.getMonth() != month) return;
        if (isOutOfRange(day)) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(day);
            return;
        }
        moveTo(day, true);
    }

    private void moveTo(Calendar day, boolean isClick) {
        selected = day;
        if (day.getYear() != year || day.getMonth() != month) {
            showMonth(day.getYear(), day.getMonth());
            if (monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
        } else {
            monthView.invalidate();
        }
        if (selectListener != null) selectListener.onCalendarSelect(getSelectedCalendar(), isClick);
    }

    /** Six weeks from the Sunday on or before the 1st, each day with its schemes. */
    private void showMonth(int year, int month) {
        this.year = year;
        this.month = month;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - c.get(java.util.Calendar.DAY_OF_WEEK));
        days.clear();
        for (int i = 0; i < 42; i++) {
            Calendar day = CalendarUtil.of(c);
            Calendar marked = schemes.get(day.toString());
            if (marked != null) day.setSchemes(marked.getSchemes());
            days.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        monthView.invalidate();
    }
}
