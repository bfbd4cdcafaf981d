/*
 * Reads one day's blood pressure readings from the shared repository. Each reading with a nonzero
 * systolic value becomes a chart point placed by its minute of the day, and every reading becomes
 * a text line of the form systolic/diastolic mmhg. The lines, the points and four summary strings
 * (average systolic, average diastolic, and counts of readings over 140 systolic and over 90
 * diastolic) go to the attached view. After release, load still computes but delivers nothing.
 */
package app.bloodpressure.report;

import android.content.Context;

import app.download.SportDataRepository;
import app.health.model.ReportData;
import app.prefs.DateUtil;

import com.norsavo.blewatch.base.Model.ReportInfoData;
import com.norsavo.blewatch.base.db.dbModel.BloodPressureData;
import com.norsavo.healthy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DayPresenter implements ReportPresenter {
    public Context context;
    public ReportView listener;

    public DayPresenter(Context context, ReportView listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void load(long time) {
        int minute;
        List<BloodPressureData> list = SportDataRepository.getInstance().getBloodPressureOfDay(time);
        int size = list.size();
        List<ReportData> items = new ArrayList<>(size);
        int count = 0,sum1=0;
        int sum2=0;
        int maxSbpMoreThan140 = 0;
        int minDbpMoreThan90 = 0;
        for(int i=0; i<size; i++){
            BloodPressureData data = list.get(i);
            int sbp = data.sbpDate;
            // readings without a systolic value are left out of the chart and the averages
            if(sbp==0){
                continue;
            }
            // Both counters only see readings kept by the zero check above, so a reading with no
            // systolic value never counts as high diastolic either.
            if(sbp>140){
                maxSbpMoreThan140++;
            }
            int dbp = data.dbpDate;
            if(dbp>90){
                minDbpMoreThan90++;
            }
            count++;
            sum1+=sbp;
            sum2+=dbp;
            long timeMillis = list.get(i).time;
            // minutes since midnight, used as the chart index
            minute = DateUtil.getHourOfDay(timeMillis)*60+DateUtil.getMinuteOfHour(timeMillis);
            // Example: a reading at 08:30 gets index 510 of 1440 slots and a timestamp of time
            // plus 30600.
            items.add(new ReportData(
                    list.get(i).sbpDate,
                    list.get(i).dbpDate,
                    time+minute*60
            ).setDataIndex(minute).setDataCount(24*60));
        }

        List<ReportInfoData> medias = new ArrayList<>();
        // Unlike the chart, this list keeps every reading, including those with a zero systolic
        // value.
        for(BloodPressureData data : list){
            medias.add(new ReportInfoData(String.format("%d/%d mmhg",data.sbpDate,data.dbpDate),data.time));
        }
        if(listener !=null){
            listener.showReport(medias);
            listener.showChart(items);
            // Integer division truncates, so readings of 121 and 124 average to 122; with no kept
            // readings the average shows as 0.
            String arg1 = String.format(Locale.ENGLISH,"%dmmhg", count==0?0:sum1/count);
            String arg2 = String.format(Locale.ENGLISH,"%dmmhg", count==0?0:sum2/count);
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
