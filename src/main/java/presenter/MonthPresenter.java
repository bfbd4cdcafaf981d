package presenter;

import android.content.Context;

import heartreport.HeartMonthPresenter;

/**
 * The month of the chosen day: one bar per day.
 */
public class MonthPresenter extends WeekPresenter {

    public MonthPresenter(Context context, HealthyView view) {
        super(context, view);
        period = new HeartMonthPresenter(context, null);
    }
}
