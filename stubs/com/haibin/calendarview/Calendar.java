// Stand-in for haibin CalendarView's Calendar (com.haibin.calendarview), which no registry serves:
// one day (month 1-based) with the schemes (marks) drawn on it.
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Calendar {
    private int year;
    private int month;
    private int day;
    private List<Scheme> schemes;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** Null when the day has no scheme. */
    public List<Scheme> getSchemes() {
        return schemes;
    }

    void setSchemes(List<Scheme> schemes) {
        this.schemes = schemes;
    }

    public void addScheme(int type, int color, String scheme, String other) {
        if (schemes == null) schemes = new ArrayList<>();
        schemes.add(new Scheme(type, color, scheme, other));
    }

    public boolean isCurrentDay() {
        return differ(CalendarUtil.today()) == 0;
    }

    /** Days from other to this day: negative when this day comes first. */
    public int differ(Calendar other) {
        return (int) TimeUnit.MILLISECONDS.toDays(toMillis() - other.toMillis());
    }

    long toMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && ((Calendar) o).year == year && ((Calendar) o).month == month
                && ((Calendar) o).day == day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    /** yyyyMMdd: the key of the maps of scheme days. */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }

    /** One mark on a day: its type, colour and two texts. */
    public static class Scheme {
        private final int type;
        private final int shcemeColor;
        private final String scheme;
        private final String other;

        public Scheme(int type, int shcemeColor, String scheme, String other) {
            this.type = type;
            this.shcemeColor = shcemeColor;
            this.scheme = scheme;
            this.other = other;
        }

        public int getType() {
            return type;
        }

        public int getShcemeColor() {
            return shcemeColor;
        }

        public String getScheme() {
            return scheme;
        }

        public String getOther() {
            return other;
        }
    }
}
