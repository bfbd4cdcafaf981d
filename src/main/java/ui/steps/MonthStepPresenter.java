/*
 * Builds a month's step report for a StepView. load takes a time in epoch seconds, walks every
 * calendar day of that month, reads each day's StepData from SportDataRepository and turns it into
 * chart points and averaged summary strings. The view is set in the constructor or by attach and
 * cleared by detach. load only sends results while a view is held, and returns early when no user
 * record is found.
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

public class MonthStepPresenter implements StepPresenter {
    public StepView view;
    public Context context;

    public MonthStepPresenter(Context context, StepView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void load(long queryTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(queryTime * 1000L);

        calendar.set(Calendar.DATE, 1);
        // Seconds at the first of the month, still at queryTime's time of day, since only the date
        // field changed.
        long firstDayOfMonth = calendar.getTimeInMillis() / 1000L;

        // step back from the first day of the next month to get the number of days in this month
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        int dayNumOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // Floor for the chart maximum, so a month with no steps or only tiny counts still gets a
        // range of at least 5.
        int maxStep = 5;
        UserModel user =SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
        // With no user there is no step goal or unit setting, so the view is left untouched.
        if(user == null){
            return;
        }
        int stepTarget = user.stepsPlan;

        List<ReportData> reportDataList = new ArrayList<>();

        int total  = 0;
        int totalStep = 0;
        int totalDis = 0;
        int totalCal = 0;
        int overPlan = 0;

        for (int i = 0; i < dayNumOfMonth; i++) {
            // Each lookup is a whole number of 86400-second days after firstDayOfMonth. Because i
            // stays below 32, the int product cannot overflow.
            long time = firstDayOfMonth + i * 24 * 60 * 60;
            StepData stepData = SportDataRepository.getInstance().getStepData(time);
            // A missing record and a zero-step record become the same zero bar. Neither counts
            // towards total, so every average covers active days only.
            if (stepData != null && stepData.steps != 0) {
                total++;
                int step = stepData.steps;
                totalStep+=step;
                totalDis += stepData.distance;
                totalCal += stepData.calorie;
                // The test is strictly above the goal, so a day exactly on target is not counted.
                if (step > stepTarget)
                    overPlan++;
                if (step > maxStep) {
                    maxStep = step;
                }
                // Bars for days with data carry the record's own time rather than the loop time.
                ReportData data = new ReportData(step, stepData.time);
                reportDataList.add(data);
            } else {
                ReportData data = new ReportData(0, time);
                reportDataList.add(data);
            }
        }

        // After detach the data is still read, but nothing is formatted or shown.
        if (view != null) {
            StringBuilder aveStep = new StringBuilder();
            StringBuilder aveCal = new StringBuilder();
            StringBuilder aveDis = new StringBuilder();
            StringBuilder target = new StringBuilder();
            view.showChart(reportDataList,maxStep);
            aveStep.append(String.format(Locale.ENGLISH,"%d steps",total==0?0:totalStep/total));
            // Rounds to the nearest hundred (+50 inside the ternary); e.g. an average of 12345
            // gives (12345+50)/100 = 123, shown as 12.3 kcal.
            int calorie = (total==0?0:totalCal/total+50)/100;
            aveCal.append(String.format(Locale.ENGLISH,"%.1f kcal",(float)calorie/10));

            if(user.unit==0){
                int distance = total == 0 ? 0 : totalDis / total;
                // E.g. an average of 123456 gives 123506/100 = 1235, shown as 12.35 km.
                distance+=50;
                distance/=100;
                aveDis.append(String.format(Locale.ENGLISH,"%.2f km",(float)distance/100));
            }else {
                float distance = total == 0 ? 0 : totalDis / total / 10;
                double mile = AppPrefs.getInstance().toMile(distance);
                aveDis.append(String.format(Locale.ENGLISH,"%.2f mile",mile));
            }

            // This is the share of all days in the month, not of active days: 10 days over plan in
            // a 30-day month give 33.3%.
            target.append(String.format(Locale.ENGLISH,"%.1f%%",((float)overPlan/dayNumOfMonth)*100));
            view.showSummary(aveStep.toString(),aveCal.toString(),aveDis.toString(),target.toString());
        }
    }

    @Override
    public void detach() {
        // Later load calls then skip the output step until attach supplies a view again.
        view = null;
    }

    @Override
    public void attach(StepView stepView) {
        view = stepView;
    }

}
