/*
 * Reuses the week presenter's per-day bars and changes only the period, to a calendar month.
 */
package heartreport;

import android.content.Context;

import java.util.Calendar;

/**
 * The month of the chosen day: one bar per day.
 */
public class HeartMonthPresenter extends HeartWeekPresenter {

    public HeartMonthPresenter(Context context, HeartView view) {
        super(context, view);
    }

    @Override
    public long periodStart(long timeSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeSeconds * 1000);
        // The time of day is kept, so a day-start input gives midnight of the 1st.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() / 1000;
    }

    @Override
    public int periodDays(long timeSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeSeconds * 1000);
        // The length of the chosen day's month, e.g. 29 for February of a leap year.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
