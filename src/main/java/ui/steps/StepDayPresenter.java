/*
 * Builds the day view from one StepData record: 24 hourly bars scaled by the largest hour,
 * followed by four summary texts. Nothing is shown when there is no user. A missing record shows
 * as an all-zero day.
 */
package ui.steps;

import android.content.Context;
import android.text.TextUtils;

import com.norsavo.blewatch.base.db.dbModel.StepData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.download.SportDataRepository;
import app.health.model.ReportData;
import app.prefs.AppPrefs;

/**
 * One day of steps: the hourly steps (dataForHour, comma-separated) as 24 bars, and the day's
 * steps, calories, distance and share of the step plan.
 */
public class StepDayPresenter implements StepPresenter {
    public Context context;
    public StepView view;

    public StepDayPresenter(Context context, StepView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void load(long queryTime) {
        UserModel user = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
        if (user == null) {
            return;
        }
        StepData stepData = SportDataRepository.getInstance().getStepData(queryTime);
        List<ReportData> reportDataList = new ArrayList<>();
        // Starting the scale at 5 keeps it above zero on a day with no steps.
        int maxStep = 5;
        String[] hours = stepData == null || TextUtils.isEmpty(stepData.dataForHour) ? new String[0] : stepData.dataForHour.split(",");
        for (int i = 0; i < 24; i++) {
            int step = 0;
            // Hours without an entry, and entries that do not parse, count as 0. Entries after the
            // 24th are ignored.
            if (i < hours.length) {
                try {
                    step = Integer.parseInt(hours[i].trim());
                } catch (NumberFormatException ignored) {
                }
            }
            if (step > maxStep) maxStep = step;
            // Bar i is timestamped i hours after queryTime.
            reportDataList.add(new ReportData(step, queryTime + i * 3600L).setDataIndex(i).setDataCount(24));
        }
        int steps = stepData == null ? 0 : stepData.steps;
        // The calorie value is rounded to the nearest hundred, then shown divided by ten, so 12345
        // becomes 123 and shows "12.3 kcal".
        int calorie = stepData == null ? 0 : (stepData.calorie + 50) / 100;
        int distance = stepData == null ? 0 : stepData.distance;
        if (view != null) {
            view.showChart(reportDataList, maxStep);
            String stepText = String.format(Locale.ENGLISH, "%d steps", steps);
            String calText = String.format(Locale.ENGLISH, "%.1f kcal", (float) calorie / 10);
            String disText;
            if (user.unit == 0) {
                // Integer division rounds to the nearest hundred first, so 5234 becomes 52 and
                // shows "0.52 km".
                disText = String.format(Locale.ENGLISH, "%.2f km", (float) ((distance + 50) / 100) / 100);
            } else {
                disText = String.format(Locale.ENGLISH, "%.2f mile", AppPrefs.getInstance().toMile(distance / 10f));
            }
            // The plan share is capped at 100, and is 0 when there is no plan. For example, 7500
            // steps of 10000 shows "75.0%".
            float reach = user.stepsPlan > 0 ? Math.min(100f, steps * 100f / user.stepsPlan) : 0f;
            view.showSummary(stepText, calText, disText, String.format(Locale.ENGLISH, "%.1f%%", reach));
        }
    }

    @Override
    public void detach() {
        // After detach, load still reads the data but shows nothing.
        view = null;
    }

    @Override
    public void attach(StepView stepView) {
        this.view = stepView;
    }
}
