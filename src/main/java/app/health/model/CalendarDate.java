/*
 * Holds one calendar day with its week value and two selection flags, and formats the day as a
 * zero-padded date string or as a year-month title. The four-argument constructor leaves both
 * flags false, and lunarText and festivalText are public fields with no accessors here.
 */
package app.health.model;

public class CalendarDate {
    private int year;

    private int month;

    private int day;

    private int week;

    private boolean selectable = false;

    private boolean selected = false;

    public String lunarText;

    public String festivalText;

    public CalendarDate(int y, int m, int d, int w, boolean s, boolean ss) {
        year = y;
        month = m;
        day = d;
        week = w;
        selectable = s;
        selected = ss;
    }

    public CalendarDate(int y, int m, int d, int w) {
        year = y;
        month = m;
        day = d;
        week = w;
    }

    public String toDateString() {
        // Every part is padded to a fixed width, e.g. year 987, month 3, day 5 gives "0987-03-05".
        return String.format("%04d-%02d-%02d",year,month,day);
    }

    public int getDay() {
        return day;
    }

    public String getMonthTitle(){
        String monthStr = String.format("%02d",month);
        // Only the month is padded, so year 987 with month 3 gives "987年03月".
        return year+"年"+monthStr+"月";
    }

    public int getMonth() {
        return month;
    }

    public int getWeek() {
        return week;
    }

    public int getYear() {
        return year;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
