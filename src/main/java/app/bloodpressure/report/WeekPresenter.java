/*
 * Builds a seven-day chart and four summary strings for the Sunday-started week containing the
 * given time in seconds. Each day's readings come from the repository. A day without readings
 * becomes an all-zero point, and other days get truncated average, maximum and minimum systolic
 * and diastolic values. Totals across the week give the average and high-reading summary strings,
 * and no per-reading list is sent to the view.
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

public class WeekPresenter implements ReportPresenter {
    public Context context;
    public ReportView listener;

    public WeekPresenter(Context context, ReportView listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void load(long time) {
        Calendar calendar = Calendar.getInstance();
        // The first day of the week is set before the date so that moving to day 1 below stays
        // within the Sunday-to-Saturday week; for a Wednesday input the start moves back three
        // days.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setTimeInMillis(time*1000);
        // Calendar.SUNDAY is 1; the week is taken to start on Sunday whatever the locale. The
        // time of day is kept.
        calendar.set(Calendar.DAY_OF_WEEK, 1);
        time = calendar.getTimeInMillis()/1000;
        List<ReportData> items = new ArrayList<>();
        int maxSbpMoreThan140 = 0;
        int minDbpMoreThan90 = 0;
        int allSum1=0,allSum2=0,size=0;
        for(int i=0; i<7; i++){
            List<BloodPressureData> list = SportDataRepository.getInstance().getBloodPressureOfDay(time+i*24*60*60);
            // Unlike the month presenter's two-value empty point, this one fills all six values
            // with zero.
            if(list.size()==0){
                items.add(new ReportData(
                        0,0, 0,0,0, 0, time+i*24*60*60));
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
                // The first reading seeds the diastolic minimum, while the maximum starts at 0;
                // each reading also counts toward the week's totals and high counters.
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
