/*
 * Turns one day's stored sleep record into deep and light totals plus a chart series for the
 * attached SleepView. loadSleepDetail reads the day from SportDataRepository, splits its
 * comma-separated dataForHour text, and pushes the times and then the chart to the view.
 * attachView and detachView swap the view, which may be null between them, so the view is checked
 * before use.
 */
package sleep;

import android.content.Context;
import android.text.TextUtils;

import com.norsavo.blewatch.base.db.dbModel.SleepData;

import java.util.ArrayList;
import java.util.List;

import app.download.SportDataRepository;
import app.health.model.ReportData;
import app.prefs.DateUtil;

public class DaySleepPresenter implements SleepPresenter {

    public Context context;
    public SleepView view;

    public DaySleepPresenter(Context context, SleepView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadSleepDetail(long timeSeconds) {
        SleepData sleepData = SportDataRepository.getInstance().getSleepOfDay(timeSeconds);
        if (sleepData == null) return;
        if (!TextUtils.isEmpty(sleepData.dataForHour)) {
            String[] items = sleepData.dataForHour.split(",");
            List<ReportData> data = new ArrayList<>();
            int deepTime = 0, lightTime = 0, allTime;
            // Item 0 is the start token, so the loop begins at 1; each later item is
            // minutes:stage, and stage "2" adds to deep while any other stage adds to light. For
            // example, items 60:2 and 90:1 give deep 60, light 90 and allTime 150.
            for (int i = 1; i < items.length; i++) {
                String[] s = items[i].split(":");
                if (s[1].equals("2")) {
                    deepTime += Integer.valueOf(s[0]);
                    data.add(new ReportData(2, Integer.valueOf(s[0])));
                } else {
                    lightTime += Integer.valueOf(s[0]);
                    data.add(new ReportData(1, Integer.valueOf(s[0])));
                }
            }
            allTime = deepTime + lightTime;
            int sleepStartTime = DateUtil.parseTimeToMinutes(items[0]);
            if (view != null) {
                view.showSleepTimes(sleepStartTime, deepTime, lightTime);
                view.showSleepChart(data, sleepStartTime, allTime);
            }
        }
    }

    @Override
    public void detachView() { view = null; }

    @Override
    public void attachView(SleepView v) { this.view = v; }
}
