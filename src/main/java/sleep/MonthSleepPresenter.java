/*
 * Builds a month of daily sleep bars and averages for a SleepView. loadSleepDetail finds the first
 * day of the month holding timeSeconds and how many days it has. It asks SportDataRepository for
 * each day's record and keeps one ReportData per day, with zero entries for days without sleep. It
 * then sends the chart, and either formatted averages or placeholders, to the view, which
 * attachView and detachView replace.
 */
package sleep;

import android.content.Context;

import com.norsavo.blewatch.base.db.dbModel.SleepData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.download.SportDataRepository;
import app.health.model.ReportData;
import app.prefs.AppPrefs;

public class MonthSleepPresenter implements SleepPresenter {

    public Context context;
    public SleepView view;

    public MonthSleepPresenter(Context context, SleepView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadSleepDetail(long timeSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeSeconds * 1000);
        // Only the day field is reset, so timestamp keeps the time of day of timeSeconds; later
        // days are reached by adding whole 86400-second steps.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        long timestamp = calendar.getTimeInMillis() / 1000;
        calendar.add(Calendar.MONTH, 1);
        // Steps to the same time next month, then back one day; that day of month bounds the
        // loop.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        int max = calendar.get(Calendar.DAY_OF_MONTH);
        List<ReportData> reportDataList = new ArrayList<>();
        int count = 0, deepCount = 0, lightCount = 0, totalCount = 0, goodDay = 0;
        // The chart scale never drops below 300 and grows to the longest daily total seen.
        int maxValue = 300;
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
        // Without a user model nothing reaches the view, since sleepPlan is needed for the
        // sufficient-day count.
        if (userModel == null) return;
        for (int i = 0; i < max; i++) {
            SleepData sleepData = SportDataRepository.getInstance().getSleepOfDay(timestamp + i * 24 * 60 * 60);
            if (sleepData != null && sleepData.deepTime + sleepData.lightTime != 0) {
                ReportData reportData = new ReportData(sleepData.deepTime + sleepData.lightTime, 0, sleepData.lightTime, sleepData.time);
                count++;
                deepCount += sleepData.deepTime;
                lightCount += sleepData.lightTime;
                totalCount += sleepData.lightTime + sleepData.deepTime;
                if (sleepData.lightTime + sleepData.deepTime > maxValue) {
                    maxValue = sleepData.lightTime + sleepData.deepTime;
                }
                // A day counts as sufficient only when its total strictly exceeds sleepPlan times
                // 60.
                if (sleepData.lightTime + sleepData.deepTime > userModel.sleepPlan * 60) {
                    goodDay++;
                }
                reportDataList.add(reportData);
            } else {
                reportDataList.add(new ReportData(0, timestamp + i * 24 * 60 * 60));
            }
        }
        if (view != null) {
            view.showSleepChart(reportDataList, maxValue, 0);
            // Guards the divisions below; with no recorded day the averages show as empty.
            if (count != 0) {
                // Averages divide by recorded days only: totals of 480, 420 and 360 over three
                // days give 420, shown as 07h00min.
                int avg = totalCount / count;
                String avgText = String.format(Locale.ENGLISH, "%02dh%02dmin", avg / 60, avg % 60);
                avg = deepCount / count;
                String avgDeep = String.format(Locale.ENGLISH, "%02dh%02dmin", avg / 60, avg % 60);
                avg = lightCount / count;
                String avgLight = String.format(Locale.ENGLISH, "%02dh%02dmin", avg / 60, avg % 60);
                // The sufficient ratio divides by every day of the month, not just recorded ones:
                // 6 good days in a 30-day month gives 20.0%.
                String sufficient = String.format(Locale.ENGLISH, "%.1f%%", ((float) goodDay / max) * 100);
                view.showAverages(avgText, avgDeep, avgLight, sufficient);
            } else {
                view.showAverages("--", "--", "--", "--");
            }
        }
    }

    @Override
    public void detachView() { view = null; }

    @Override
    public void attachView(SleepView v) { this.view = v; }
}
