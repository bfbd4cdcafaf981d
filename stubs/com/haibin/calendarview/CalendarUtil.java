// Stand-in for haibin CalendarView's CalendarUtil (com.haibin.calendarview), which no registry
// serves: day arithmetic on Calendar days.
package com.haibin.calendarview;

public final class CalendarUtil {

    private CalendarUtil() {
    }

    /** A new day, the one before (no schemes). */
    public static Calendar getPreCalendar(Calendar calendar) {
        return shift(calendar, -1);
    }

    /** A new day, the one after (no schemes). */
    public static Calendar getNextCalendar(Calendar calendar) {
        return shift(calendar, 1);
    }

    static Calendar today() {
        return of(java.util.Calendar.getInstance());
    }

    static Calendar shift(Calendar calendar, int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return of(c);
    }

    static Calendar of(java.util.Calendar c) {
        Calendar day = new Calendar();
        day.setYear(c.get(java.util.Calendar.YEAR));
        day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return day;
    }
}
