/*
 * Builds a month chart with one point per calendar day, plus four summary strings, for the month
 * containing the given time, which load treats as seconds. Each day's readings are fetched
 * separately from the repository. Days without readings get an empty point, and other days get
 * their truncated average, maximum and minimum systolic and diastolic values. Month-wide totals
 * feed the same summary strings as the other presenters, and no per-reading list is sent.
 */
package app.bloodpressure.report;

import android.content.Context;

import app.download.SportDataRepository;
import app.health.model.ReportData;

import com.norsavo.blewatch.base.db.dbModel.BloodPressureData;
import com.norsavo.healthy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MonthPresenter implements ReportPresenter{
    public Context context;
    public ReportView listener;

    public MonthPresenter(Context context, ReportView listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void load(long time) {
        Calendar calendar = Calendar.getInstance();
        // The input is in seconds; setting the first day of the month keeps the original time of
        // day, and every day's query is that start plus whole multiples of 86400.
        calendar.setTimeInMillis(time*1000);
        calendar.set(Calendar.DAY_OF_MONTH,1);
        time = calendar.getTimeInMillis()/1000;
        // step back into the last day of the month to get its number of days
        calendar.add(Calendar.MONTH,1);
        // For example, Feb 1 plus one month is Mar 1, and minus one day is Feb 28, so days is 28.
        calendar.add(Calendar.DAY_OF_MONTH,-1);
        int days = calendar.get(Calendar.DAY_OF_MONTH);
        List<ReportData> items = new ArrayList<>();
        int allSum1=0,allSum2=0;
        int maxSbpMoreThan140 = 0;
        int minDbpMoreThan90 = 0;
        int size=0;
        for(int i=0; i<days; i++){
            List<BloodPressureData> list = SportDataRepository.getInstance().getBloodPressureOfDay(time+i*24*60*60);
            // Empty days still get a point, so the chart has exactly one entry per day of the
            // month.
            if(list.size()==0){
                items.add(new ReportData(
                        0, time+i*24*60*60
                ));
                continue;
            }
            int sbp1=0,sbp2=0,max1=0,min1=0,max2=0,min2=0;
            int count=0;
            for(int j=0; j<list.size(); j++){
                int sbp = list.get(j).sbpDate;
                if(sbp>140){
                    maxSbpMoreThan140++;
                }
                int dbp = list.get(j).dbpDate;
                if(dbp>90){
                    minDbpMoreThan90++;
                }
                // The first reading seeds the diastolic minimum; the maximum starts at 0, which
                // any reading above 0 replaces.
                if(j==0 || dbp<min2){
                    min2=dbp;
                }
                if(dbp>max2){
                    max2=dbp;
                }
                count++;
                size++;
                sbp1+=sbp;
                allSum1+=sbp;
                sbp2+=dbp;
                allSum2+=dbp;
            }
            // Systolic min and max are the first and last entries in BloodPressureData's natural
            // order (by systolic value); the diastolic pair is taken over the day's readings above.
            Collections.sort(list);
            min1= list.get(0).sbpDate;
            max1= list.get(list.size()-1).sbpDate;
            // count is at least 1 here because empty days were skipped, so the per-day averages
            // cannot divide by zero.
            items.add(new ReportData(
                    sbp1/count,
                    max1,
                    min1,
                    sbp2/count,
                    max2,
                    min2,
                    time+i*24*60*60
                    ));
        }
        if(listener !=null){
            listener.showChart(items);
            // size counts every reading of the month, so these are averages over readings, not
            // averages of the daily averages.
            String arg1 = String.format(Locale.ENGLISH,"%dmmhg", size==0?0:allSum1/size);
            String arg2 = String.format(Locale.ENGLISH,"%dmmhg", size==0?0:allSum2/size);
            String arg3 = String.format(Locale.ENGLISH, context.getString(R.string.healthy_unit),
                    maxSbpMoreThan140);
            String arg4 = String.format(Locale.ENGLISH,context.getString(R.string.healthy_unit),
                    minDbpMoreThan90);
            listener.showSummary(arg1,arg2,arg3,arg4);
        }
    }

    @Override
    public void release() {
        listener =null;
    }

    @Override
    public void setListener(ReportView listener) {
        this.listener = listener;
    }
}
