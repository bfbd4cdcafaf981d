package heartreport;

import android.content.Context;

import com.norsavo.blewatch.base.db.dbModel.HeartData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.LongFunction;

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
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setTimeInMillis(timeSeconds * 1000);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return calendar.getTimeInMillis() / 1000;
    }

    public int periodDays(long timeSeconds) {
        return 7;
    }

    @Override
    public void loadHeartData(long timeSeconds) {
        List<Integer> values = new ArrayList<>();
        show(dayBars(timeSeconds, day -> {
            List<Integer> readings = new ArrayList<>();
            for (HeartData heartData : SportDataRepository.getInstance().getHeartDataOfDay(day)) {
                readings.add(heartData.averageHeart);
            }
            return readings;
        }, values), values);
    }

    /**
     * One bar a day of the period around timeSeconds: the average, max and min of the day's
     * readings above zero, or a 0 bar; values collects those readings.
     */
    public final List<ReportData> dayBars(long timeSeconds, LongFunction<List<Integer>> readingsOfDay, List<Integer> values) {
        long start = periodStart(timeSeconds);
        int days = periodDays(timeSeconds);
        List<ReportData> list = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(start * 1000);
            calendar.add(Calendar.DAY_OF_MONTH, i);
            long day = calendar.getTimeInMillis() / 1000;
            List<Integer> readings = new ArrayList<>();
            for (int v : readingsOfDay.apply(day)) {
                if (v > 0) readings.add(v);
            }
            values.addAll(readings);
            int[] stats = stats(readings);
            list.add(readings.isEmpty() ? new ReportData(0, day) : new ReportData(stats[0], stats[1], stats[2], day));
        }
        return list;
    }
}
