/*
 * Builds a month of blood-oxygen statistics: one chart point per calendar day with that day's
 * average, maximum and minimum, and a month-wide summary of average, maximum, minimum and count of
 * readings under 95. loadData finds the month's first day from the given epoch seconds, queries
 * SportDataRepository once per day, accumulates totals across days, then pushes chart and summary
 * to an attached view; no record list is sent. attachView and detachView only swap the view field.
 */
package ui.bloodoxygen;

import android.content.Context;

import com.norsavo.blewatch.base.db.dbModel.BloodOxygenData;
import com.norsavo.healthy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.download.SportDataRepository;
import app.health.model.ReportData;

public class MonthlyBloodOxygenPresenter implements BloodOxygenPresenter {
    
    public Context context;
    public BloodOxygenView view;
    
    public MonthlyBloodOxygenPresenter(Context context, BloodOxygenView view) {
        this.context = context;
        this.view = view;
    }
    
    @Override
    public void loadData(long dateSeconds) {

        List<ReportData> reportDataList = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        // Calendar works in milliseconds, hence the factor 1000 here and the division below;
        // setting DATE to 1 keeps the time of day, so firstSecondOfMonth has the same clock time
        // as dateSeconds.
        calendar.setTimeInMillis(dateSeconds*1000);
        calendar.set(Calendar.DATE, 1);
        long firstSecondOfMonth = calendar.getTimeInMillis()/1000;
        // step back into the last day of this month to read its number of days
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        // From 1 February in a leap year, +1 month gives 1 March and -1 day gives 29 February, so
        // dayOfMonth is 29 and the loop runs 29 times.
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int lowCount = 0;//低血氧次数
        int sum = 0;
        int size = 0;
        int max = 0;
        // 1000 is above any real reading, so the first day with data replaces it; if it survives
        // the loop no day had data.
        int min = 1000;
        for (int day=0; day<dayOfMonth; day++){
            // Each day's start is the month start plus day*86400 seconds; the product is int
            // arithmetic, at most 30*86400 = 2,592,000, widened to long when added.
            List<BloodOxygenData> bloodOxygenDatas = SportDataRepository.getInstance().getBloodOxygenOfDay(firstSecondOfMonth + day * 24 * 60 * 60);
            if (bloodOxygenDatas.size() == 0) {
                // An empty day still adds a point with zero average, max and min, keeping one
                // chart entry per calendar day.
                reportDataList.add(new ReportData(0,
                        0,
                        0,
                        firstSecondOfMonth + day * 24 * 60 * 60));
            }else {
                int n = 0;
                int day_sum = 0;
                // Unlike the daily presenter, zero readings are not skipped here: they enter the
                // sums and the minimum and count as low.
                for (int i = 0; i < bloodOxygenDatas.size(); i++){
                    int bloodOxygenData = bloodOxygenDatas.get(i).bloodOxygenData;
                    if (bloodOxygenData<95)lowCount++;
                    n++;
                    size++;
                    day_sum += bloodOxygenData;
                    sum += bloodOxygenData;
                }

                // Sorts the fetched list in place; taking the first and last elements as min and
                // max relies on the natural ordering of BloodOxygenData being by reading value,
                // ascending.
                Collections.sort(bloodOxygenDatas);
                int day_min = bloodOxygenDatas.get(0).bloodOxygenData;
                int day_max = bloodOxygenDatas.get(bloodOxygenDatas.size() - 1).bloodOxygenData;
                if (day_max>max)max = day_max;
                if (day_min<min)min = day_min;
                // Day average truncates: 97 and 96 give 193/2 = 96; n is at least 1 because the
                // list is not empty.
                reportDataList.add(new ReportData(
                        day_sum/n,
                        day_max,
                        day_min,
                        firstSecondOfMonth + day * 24 * 60 * 60
                        ));
            }
        }

        if (view != null) {
            view.showChart(reportDataList);

            String max_ = String.format(Locale.ENGLISH, "%d%%", max);
            // A min still at 1000 means no readings all month and is shown as 0%.
            String min_ = String.format(Locale.ENGLISH, "%d%%", min == 1000?0:min);
            // The month average is over all readings, not over daily averages: one day {90} and
            // one day {98, 98, 98} give 384/4 = 96, not 94.
            String ave  = String.format(Locale.ENGLISH, "%d%%", size != 0?sum/size:0);
            String lowCount$ = String.format(Locale.ENGLISH, context.getString(R.string.healthy_unit), lowCount);
            view.showSummary(ave, max_, min_, lowCount$);
        }
    }
    
    /**
     * After this, loadData still computes its results but sends them nowhere.
     */
    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void attachView(BloodOxygenView view) {
        this.view = view;
    }
}
