package heartreport;

import android.content.Context;

import com.norsavo.blewatch.base.db.dbModel.HeartData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.download.SportDataRepository;
import app.health.model.ReportData;

/**
 * The week (Sunday to Saturday) around the chosen day: one bar per day with its average, max and
 * min.
 */
public class HeartWeekPresenter extends HeartDayPresenter {

    public HeartWeekPresenter(Context context, HeartView view) {
        super(context, view);
    }

    /**
     * First day of the period, in seconds.
     */
    public long periodStart(long timeSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeSeconds * 1000);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return calendar.getTimeInMillis() / 1000;
    }

    public int periodDays(long timeSeconds) {
        return 7;
    }

    @Override
    public void loadHeartData(long timeSeconds) {
        long start = periodStart(timeSeconds);
        int days = periodDays(timeSeconds);
        List<ReportData> list = new ArrayList<>();
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            long day = start + i * 24 * 60 * 60L;
            int max = 0, min = 0, sum = 0, count = 0;
            for (HeartData heartData : SportDataRepository.getInstance().getHeartDataOfDay(day)) {
                int v = heartData.averageHeart;
                if (v <= 0) continue;
                values.add(v);
                sum += v;
                count++;
                if (v > max) max = v;
                if (min == 0 || v < min) min = v;
            }
            list.add(count == 0 ? new ReportData(0, day) : new ReportData(sum / count, max, min, day));
        }
        show(list, values);
    }
}
