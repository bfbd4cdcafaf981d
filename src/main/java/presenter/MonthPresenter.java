package presenter;

import android.content.Context;

import java.util.Calendar;

/**
 * The month of the chosen day: one bar per day.
 */
public class MonthPresenter extends WeekPresenter {

    public MonthPresenter(Context context, HealthyView view) {
        super(context, view);
    }

    @Override
    public long periodStart(long dateSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateSeconds * 1000);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() / 1000;
    }

    @Override
    public int periodDays(long dateSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateSeconds * 1000);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
