package heartreport;

import android.content.Context;
import android.text.TextUtils;

import com.norsavo.blewatch.base.db.dbModel.HeartData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.download.SportDataRepository;
import app.health.model.ReportData;
import app.prefs.AppPrefs;
import app.prefs.DateUtil;

/**
 * One day of heart readings: each record at its minute of the day, the six zones and
 * average / max / min.
 */
public class HeartDayPresenter implements HeartPresenter {
    public Context context;
    public HeartView view;

    public HeartDayPresenter(Context context, HeartView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void attachView(HeartView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void loadHeartData(long timeSeconds) {
        List<HeartData> heartDataList = SportDataRepository.getInstance().getHeartDataOfDay(timeSeconds);
        List<ReportData> list = new ArrayList<>();
        List<Integer> values = new ArrayList<>();
        for (HeartData heartData : heartDataList) {
            if (heartData.averageHeart <= 0) continue;
            values.add(heartData.averageHeart);
            int dataIndex = DateUtil.getHourOfDay(heartData.time) * 60 + DateUtil.getMinuteOfHour(heartData.time);
            list.add(new ReportData(heartData.averageHeart, timeSeconds + dataIndex * 60L)
                    .setDataIndex(dataIndex).setDataCount(1440));
        }
        show(list, values);
    }

    /**
     * Hands the chart, the zones and the summary of the readings to the view; with no readings the
     * zones come with a total of 0.
     */
    public final void show(List<ReportData> list, List<Integer> values) {
        if (view == null) return;
        int[] stats = stats(values);
        view.showReports(list, Math.max(200, stats[1]));
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
        view.showHeartLevels(countLevels(values, maxHeartRate(userModel)), values.size());
        view.showAverages(values.size() == 0 ? "--" : String.format(Locale.ENGLISH, "%d", stats[0]),
                values.size() == 0 ? "--" : String.format(Locale.ENGLISH, "%d", stats[1]),
                values.size() == 0 ? "--" : String.format(Locale.ENGLISH, "%d", stats[2]));
    }

    /**
     * Average, max and min of the readings; 0, 0, 0 when there are none.
     */
    public static int[] stats(List<Integer> values) {
        int max = 0, min = 0, sum = 0;
        for (int v : values) {
            sum += v;
            if (v > max) max = v;
            if (min == 0 || v < min) min = v;
        }
        return new int[]{values.isEmpty() ? 0 : sum / values.size(), max, min};
    }

    /**
     * 220 minus the user's age (birthday "yyyy-..."), or 195 when the age is unknown.
     */
    public static int maxHeartRate(UserModel userModel) {
        int age = 25;
        if (userModel != null && !TextUtils.isEmpty(userModel.birthday) && userModel.birthday.length() >= 4) {
            try {
                age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(userModel.birthday.substring(0, 4));
            } catch (NumberFormatException ignored) {
            }
        }
        return 220 - age;
    }

    /**
     * Zones by share of the maximum heart rate: below 50%, 50-60, 60-70, 70-80, 80-90, 90% and
     * above.
     */
    public static int[] countLevels(List<Integer> values, int maxHeart) {
        int[] levels = new int[6];
        for (int v : values) {
            int percent = v * 100 / maxHeart;
            int level = percent < 50 ? 0 : Math.min(5, (percent - 40) / 10);
            levels[level]++;
        }
        return levels;
    }
}
