package presenter;

import android.content.Context;

import com.norsavo.blewatch.base.db.dbModel.BodyHeatData;

import java.util.ArrayList;
import java.util.List;

import app.download.SportDataRepository;
import app.health.model.ReportData;
import heartreport.HeartWeekPresenter;

/**
 * The week (Sunday to Saturday) around the chosen day: one bar per day from its lowest to its
 * highest temperature.
 */
public class WeekPresenter extends TempPresenter {
    /**
     * The period and its daily bars, counted as the heart-rate report counts them.
     */
    public HeartWeekPresenter period;

    public WeekPresenter(Context context, HealthyView view) {
        super(context, view);
        period = new HeartWeekPresenter(context, null);
    }

    @Override
    public void loadData(long dateSeconds) {
        List<Integer> values = new ArrayList<>();
        List<ReportData> list = period.dayBars(dateSeconds, day -> {
            List<Integer> readings = new ArrayList<>();
            for (BodyHeatData temp : SportDataRepository.getInstance().getBodyHeatDataOfDay(day)) {
                readings.add(temp.tempData);
            }
            return readings;
        }, values);
        if (view != null) {
            view.showTempList(list);
        }
        showSummary(values);
    }
}
