package presenter;

import android.content.Context;

import com.norsavo.blewatch.base.db.dbModel.BodyHeatData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.download.SportDataRepository;
import app.health.model.ReportData;

/**
 * The week (Sunday to Saturday) around the chosen day: one bar per day from its lowest to its
 * highest temperature.
 */
public class WeekPresenter extends TempPresenter {

    public WeekPresenter(Context context, HealthyView view) {
        super(context, view);
    }

    public long periodStart(long dateSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateSeconds * 1000);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return calendar.getTimeInMillis() / 1000;
    }

    public int periodDays(long dateSeconds) {
        return 7;
    }

    @Override
    public void loadData(long dateSeconds) {
        long start = periodStart(dateSeconds);
        List<ReportData> list = new ArrayList<>();
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < periodDays(dateSeconds); i++) {
            long day = start + i * 24 * 60 * 60L;
            int max = 0, min = 0, sum = 0, count = 0;
            for (BodyHeatData temp : SportDataRepository.getInstance().getBodyHeatDataOfDay(day)) {
                int v = temp.tempData;
                if (v <= 0) continue;
                values.add(v);
                sum += v;
                count++;
                if (v > max) max = v;
                if (min == 0 || v < min) min = v;
            }
            list.add(count == 0 ? new ReportData(0, day) : new ReportData(sum / count, max, min, day));
        }
        if (view != null) {
            view.showTempList(list);
        }
        showSummary(values);
    }
}
