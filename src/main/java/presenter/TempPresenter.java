package presenter;

import android.content.Context;

import com.norsavo.blewatch.base.Model.ReportInfoData;
import com.norsavo.blewatch.base.db.dbModel.BodyHeatData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.healthy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.download.SportDataRepository;
import app.health.model.ReportData;
import app.prefs.AppPrefs;
import app.prefs.DateUtil;
import heartreport.HeartDayPresenter;

/**
 * One day of body temperature: each reading at its minute of the day, the readings as a list, and
 * average / max / min with the number of readings from 37.3 ℃ up. Shown in the user's unit.
 */
public class TempPresenter implements ReportPresenter {
    public static final int HIGH_TEMP = 373;

    public Context context;
    public HealthyView view;

    public TempPresenter(Context context, HealthyView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void attachView(HealthyView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void loadData(long dateSeconds) {
        List<BodyHeatData> temps = SportDataRepository.getInstance().getBodyHeatDataOfDay(dateSeconds);
        List<ReportData> list = new ArrayList<>();
        List<ReportInfoData> infos = new ArrayList<>();
        List<Integer> values = new ArrayList<>();
        for (BodyHeatData temp : temps) {
            if (temp.tempData <= 0) continue;
            values.add(temp.tempData);
            int dataIndex = DateUtil.getHourOfDay(temp.time) * 60 + DateUtil.getMinuteOfHour(temp.time);
            list.add(new ReportData(temp.tempData, dateSeconds + dataIndex * 60L).setDataIndex(dataIndex).setDataCount(1440));
            infos.add(new ReportInfoData(formatTemp(context, temp.tempData), temp.time));
        }
        if (view != null) {
            view.showTempList(list);
            view.showInfoList(infos);
        }
        showSummary(values);
    }

    public final void showSummary(List<Integer> values) {
        if (view == null) return;
        int[] stats = HeartDayPresenter.stats(values);
        int high = 0;
        for (int v : values) {
            if (v >= HIGH_TEMP) high++;
        }
        boolean none = values.isEmpty();
        view.showReportSummary(none ? "--" : formatTemp(context, stats[0]), none ? "--" : formatTemp(context, stats[1]),
                none ? "--" : formatTemp(context, stats[2]), String.format(Locale.ENGLISH, context.getString(R.string.healthy_unit), high));
    }

    /**
     * tenths of a degree Celsius as text in the user's unit: 365 gives "36.5℃" or "97.7℉".
     */
    public static String formatTemp(Context context, int tenths) {
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
        if (userModel == null || userModel.tempUnit == 0) {
            return String.format(Locale.ENGLISH, "%.1f℃", tenths / 10f);
        }
        return String.format(Locale.ENGLISH, "%.1f℉", AppPrefs.getInstance().celsiusToFahrenheit(tenths / 10f));
    }
}
