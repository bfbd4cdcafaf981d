/*
 * Reads the user's unit once, then fills the view in order: the summary, then each optional curve,
 * then the map switch. Each curve is shown only when its array yields values. Arrays are
 * comma-separated strings, turned into numbers by parse.
 */
package sportresult;

import android.content.Context;
import android.text.TextUtils;

import com.norsavo.blewatch.base.Model.SportTypeModel;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.device.SportType;
import app.download.SportDataRepository;
import app.prefs.AppPrefs;
import heartreport.HeartDayPresenter;
import model.SportDataItem;

/**
 * Works out a workout's result page from its SportData: distance (metres) in km or miles, time,
 * the summary grid (calories, pace, speed, heart rate, steps, cadence), the pace of each
 * kilometre, the heart-rate curve with its six zones, altitude and cadence curves, and the map
 * when there is a route.
 */
public class SportPresenterImpl implements SportPresenter {
    public Context context;
    public SportResultView view;

    public SportPresenterImpl(Context context, SportResultView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadData(SportData sportData) {
        // Without a view or a record nothing is shown at all.
        if (view == null || sportData == null) return;
        UserModel user = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
        // A missing user counts as metric.
        boolean metric = user == null || user.unit == 0;

        // The distance is divided by 1000 for km, so 5234 gives "<big>5.23</big> km".
        String distance = metric
                ? String.format(Locale.ENGLISH, "<big>%.2f</big> km", sportData.distance / 1000f)
                : String.format(Locale.ENGLISH, "<big>%.2f</big> mile", AppPrefs.getInstance().toMile(sportData.distance));
        // sportTime is split into hours, minutes and seconds, so 3725 gives 01:02:05.
        String time = String.format(Locale.ENGLISH, "%02d:%02d:%02d", sportData.sportTime / 3600,
                sportData.sportTime % 3600 / 60, sportData.sportTime % 60);
        SportTypeModel typeModel = SportType.getSportModel(sportData.type);
        String type = typeModel == null ? "" : context.getString(typeModel.getSportStr());

        List<SportDataItem> items = new ArrayList<>();
        // The calorie value is divided by 1000, so 45300 shows "45.3".
        items.add(new SportDataItem(String.format(Locale.ENGLISH, "%.1f", sportData.calorie / 1000f), "kcal"));
        if (sportData.speed > 0) {
            // speed is the pace in seconds per km; a mile is 1 / toMile(1000) km.
            int pace = metric ? sportData.speed : (int) Math.round(sportData.speed / AppPrefs.getInstance().toMile(1000));
            // In min/km, a pace of 330 shows 5'30".
            items.add(new SportDataItem(String.format(Locale.ENGLISH, "%d'%02d\"", pace / 60, pace % 60),
                    metric ? "min/km" : "min/mile"));
        }
        if (sportData.speedPerHour > 0) {
            // speedPerHour is in tenths of km/h.
            items.add(metric
                    ? new SportDataItem(String.format(Locale.ENGLISH, "%.1f", sportData.speedPerHour / 10f), "km/h")
                    : new SportDataItem(String.format(Locale.ENGLISH, "%.1f", AppPrefs.getInstance().toMile(sportData.speedPerHour * 100)), "mph"));
        }
        if (sportData.heart > 0) {
            items.add(new SportDataItem(String.valueOf(sportData.heart), "bpm"));
        }
        if (sportData.step > 0) {
            items.add(new SportDataItem(String.valueOf(sportData.step), "steps"));
        }
        if (sportData.stride > 0) {
            items.add(new SportDataItem(String.valueOf(sportData.stride), "spm"));
        }
        view.showSummary(distance, time, type, items);

        if (!TextUtils.isEmpty(sportData.speedArray)) {
            String[] speeds = sportData.speedArray.split(",");
            int max = 0;
            // The view gets the raw split strings, but the maximum is taken over the parsed values
            // only. An entry that does not parse still appears in speeds but never becomes the
            // maximum.
            for (int v : parse(sportData.speedArray)) max = Math.max(max, v);
            view.showSpeed(max, speeds);
        }
        int[] hearts = parse(sportData.heartArray);
        if (hearts.length > 0) {
            List<Integer> values = new ArrayList<>();
            // The zones count only positive readings. The curve itself still gets every reading,
            // zeros included.
            for (int v : hearts) if (v > 0) values.add(v);
            view.showHeart(hearts, HeartDayPresenter.countLevels(values, HeartDayPresenter.maxHeartRate(user)));
        }
        int[] altitudes = parse(sportData.altitudeArray);
        if (altitudes.length > 0) view.showAltitude(altitudes);
        int[] strides = parse(sportData.strideArray);
        if (strides.length > 0) view.showStride(strides);
        // The map is offered only when both coordinate arrays are present.
        if (!TextUtils.isEmpty(sportData.latArray) && !TextUtils.isEmpty(sportData.lngArray)) {
            view.setupScrollView();
        }
    }

    /**
     * The numbers of a comma-separated array (decimals rounded); entries that do not parse are
     * skipped.
     */
    public static int[] parse(String array) {
        if (TextUtils.isEmpty(array)) return new int[0];
        List<Integer> values = new ArrayList<>();
        for (String item : array.split(",")) {
            try {
                // Decimals are rounded to the nearest whole number, so "72.6" gives 73, and a
                // non-number entry such as "abc" is dropped.
                values.add(Math.round(Float.parseFloat(item.trim())));
            } catch (NumberFormatException ignored) {
            }
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) result[i] = values.get(i);
        return result;
    }
}
