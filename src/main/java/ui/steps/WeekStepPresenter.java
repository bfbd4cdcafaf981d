/*
 * Builds a Sunday-to-Saturday step report for a StepView. The flow matches MonthStepPresenter:
 * load takes epoch seconds, finds the week's Sunday, reads seven days of StepData, then pushes
 * chart points and averaged summaries to the view. attach and detach swap the view, and load
 * returns early without a user record.
 */
package ui.steps;

import android.content.Context;

import com.norsavo.blewatch.base.db.dbModel.StepData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.download.SportDataRepository;
import app.health.model.ReportData;
import app.prefs.AppPrefs;

public class WeekStepPresenter implements StepPresenter {
    public StepView view;
    public Context context;

    public WeekStepPresenter(Context context, StepView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void load(long queryDate) {
        Calendar calendar = Calendar.getInstance();
        // This is set before the date is moved, so the DAY_OF_WEEK change below resolves inside a
        // Sunday-first week.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setTimeInMillis(queryDate * 1000L);

        // 1 is Calendar.SUNDAY; the week is taken to start on Sunday whatever the locale, and
        // the time of day is kept.
        calendar.set(Calendar.DAY_OF_WEEK, 1);
        long firstDayOfWeek = calendar.getTimeInMillis() / 1000L;

        // Floor for the chart maximum, so an empty week still gives the chart a range of 5.
        int maxStep = 5;
        UserModel user =SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
        if(user == null){
            return;
        }
        int stepTarget = user.stepsPlan;

        List<ReportData> reportDataList = new ArrayList<>();

        int total = 0;
        int totalStep = 0;
        int totalDis = 0;
        int totalCal = 0;
        int overPlan = 0;
        // There is one slot per day, so showChart always receives exactly seven points, zero bars
        // included.
        for (int i = 0; i < 7; i++) {
            long time = firstDayOfWeek + i * 24 * 60 * 60;
            StepData stepData = SportDataRepository.getInstance().getStepData(time);
            // A null or zero-step day becomes a zero bar and is left out of total, so the averages
            // cover active days only.
            if (stepData != null && stepData.steps != 0) {
                total++;
                int step = stepData.steps;
                totalStep+=step;
                totalDis += stepData.distance;
                totalCal += stepData.calorie;
                // The test is strictly above the goal, so meeting it exactly does not count.
                if (step > stepTarget)
                    overPlan++;
                if (step > maxStep) {
                    maxStep = step;
                }
                ReportData data = new ReportData(step, stepData.time);
                reportDataList.add(data);
            } else {
                ReportData data = new ReportData(0, time);
                reportDataList.add(data);
            }
        }

        if (view != null) {
            StringBuilder aveStep = new StringBuilder();
            StringBuilder aveCal = new StringBuilder();
            StringBuilder aveDis = new StringBuilder();
            StringBuilder target = new StringBuilder();
            view.showChart(reportDataList,maxStep);
            aveStep.append(String.format(Locale.ENGLISH,"%d steps",total==0?0:totalStep/total));
            // Rounds to the nearest hundred: an average of 12345 gives (12345+50)/100 = 123, shown
            // as 12.3 kcal.
            int calorie = (total==0?0:totalCal/total+50)/100;
            aveCal.append(String.format(Locale.ENGLISH,"%.1f kcal",(float)calorie/10));

            if(user.unit == 0){
                // For example, an average of 8049 gives (8049+50)/100 = 80, shown as 0.80 km.
                int distance = total == 0 ? 0 : totalDis / total;
                distance+=50;
                distance/=100;
                aveDis.append(String.format(Locale.ENGLISH,"%.2f km", (float) distance / 100));
            }else {
                // The int average is divided by 10 before the conversion, so any remainder below
                // ten raw units is dropped.
                float distance = total == 0 ? 0 : totalDis / total / 10;
                double mile = AppPrefs.getInstance().toMile(distance);
                aveDis.append(String.format(Locale.ENGLISH,"%.2f mile", mile));
            }
            // The rate is divided by 7 whatever the number of active days: 3 days over plan give
            // 42.9%.
            target.append(String.format(Locale.ENGLISH,"%.1f%%",((float)overPlan/7)*100));
            view.showSummary(aveStep.toString(),aveCal.toString(),aveDis.toString(),target.toString());
        }
    }

    @Override
    public void detach() {
        // Later load calls then read data but show nothing until attach is called.
        view = null;
    }

    @Override
    public void attach(StepView stepView) {
        view = stepView;
    }

}
