/*
 * Pairs a total count and a current count with an optional list of CalendarDate entries. The
 * two-argument constructor leaves entries null, and getEntries hands back the stored list itself,
 * so edits made through it change this object.
 */
package app.health.model;

import java.util.ArrayList;

public class ChartData{

    private int total;

    private int current;

    private ArrayList<CalendarDate> entries;

    public ChartData(int total, int current) {
        this.total = total;
        this.current = current;
    }

    public ChartData(int total, int current, ArrayList<CalendarDate> entries) {
        this.total = total;
        this.current = current;
        this.entries = entries;
    }

    public ArrayList<CalendarDate> getEntries() {
        return entries;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }

    public void setEntries(ArrayList<CalendarDate> entries) {
        this.entries = entries;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
