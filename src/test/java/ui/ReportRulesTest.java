/*
 * Robolectric tests that save health records for one day through Records and check what the report
 * presenters pass to small anonymous views, what the day queries of SportDataRepository return,
 * how the ECG list treats a record without samples, and how the workout chart scales and selects a
 * point. The views copy summary strings into shown and chart bars with a positive average into
 * chart. Tests clear these lists between loads, since the lists outlive a single presenter call.
 * setUp calls Records.signIn(0) before any record is written.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norsavo.blewatch.base.Model.ReportInfoData;
import com.norsavo.sport.View.SportTableView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bloodpressure.report.MonthPresenter;
import app.bloodpressure.report.ReportPresenter;
import app.bloodpressure.report.ReportView;
import app.bloodpressure.report.WeekPresenter;
import app.download.SportDataRepository;
import app.health.model.ReportData;
import app.health.model.TimedEntry;
import ecg.EcgDataManager;
import heartreport.HeartDayPresenter;
import heartreport.HeartView;
import heartreport.HeartWeekPresenter;
import start.Records;
import ui.bloodoxygen.BloodOxygenView;
import ui.bloodoxygen.DailyBloodOxygenPresenter;
import ui.steps.MonthStepPresenter;
import ui.steps.StepDayPresenter;
import ui.steps.StepPresenter;
import ui.steps.StepView;
import ui.steps.WeekStepPresenter;

/** The rules the reports and the workout charts compute by, on records saved for one day. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {
    private Application app;
    /**
     * The day the records are saved on. The day query test treats Records.day(19) as the start of
     * the day after this one, so these day numbers count backwards.
     */
    private final long day = Records.day(20);
    /**
     * Summary strings in the order a view received them; assertions compare whole lists, so one
     * extra or missing string fails them.
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * Holds only bars whose average is above zero, so index 0 is the first bar that had readings,
     * not the first bar of the week or month.
     */
    private final List<ReportData> chart = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Records.signIn(0);
    }

    private final ReportView pressureView = new ReportView() {
        public void showSummary(String sbp, String dbp, String sbpHigh, String dbpHigh) {
        }

        public void showChart(List<ReportData> items) {
            for (ReportData item : items) if (item.getAverageData() > 0) chart.add(item);
        }

        public void showReport(List<ReportInfoData> items) {
        }
    };

    private final StepView stepView = new StepView() {
        public void showChart(List<ReportData> reports, int max) {
        }

        public void showSummary(String step, String calorie, String distance, String reach) {
            shown.addAll(Arrays.asList(calorie, distance));
        }
    };

    @Test
    public void bloodPressureWeekAndMonthTakeTheDiastolicRangeOfEveryReading() {
        // The diastolic extremes come from other readings than the systolic ones: 95 belongs to
        // the 120 reading and 60 to the 130 reading. A bar that took its diastolic values from the
        // systolic maximum and minimum readings would get 70 and 95, and the 60 assertion would
        // fail.
        Records.pressure(day + 8 * 3600, 150, 70);
        Records.pressure(day + 9 * 3600, 120, 95);
        Records.pressure(day + 10 * 3600, 130, 60);
        for (ReportPresenter presenter : new ReportPresenter[]{new WeekPresenter(app, pressureView), new MonthPresenter(app, pressureView)}) {
            // Cleared for each presenter, so chart.get(0) is the bar this presenter produced.
            chart.clear();
            presenter.load(day);
            ReportData bar = chart.get(0);
            assertEquals(150, bar.getMaxData());
            assertEquals(120, bar.getMinData());
            assertEquals(95, bar.getMaxDbpData());
            assertEquals(60, bar.getMinDbpData());
        }
    }

    @Test
    public void caloriesAndDistanceRoundToTheNearestHundred() {
        // 1249 rounds to 1200 and shows as 1.2 in thousands, so 49 past a hundred rounds down.
        assertEquals(1.2f, SportDataRepository.getInstance().convertCalorie(1249), 0.001f);
        // The expected strings fit the same rounding: 12345 gives 12.3 and 123449 gives 12.34. The
        // day, week and month presenters must each show the same two figures.
        Records.steps(day, 8000, 123449, 12345);
        for (StepPresenter presenter : new StepPresenter[]{new StepDayPresenter(app, stepView),
                new WeekStepPresenter(app, stepView), new MonthStepPresenter(app, stepView)}) {
            shown.clear();
            presenter.load(day);
            assertEquals(Arrays.asList("12.3 kcal", "12.34 km"), shown);
        }
    }

    @Test
    public void dailyOxygenLeavesOutZeroReadingsAndShowsAnEmptyDay() {
        BloodOxygenView view = new BloodOxygenView() {
            public void showSummary(String average, String max, String min, String low) {
                shown.addAll(Arrays.asList(average, max, min));
            }

            public void showChart(List<ReportData> list) {
            }

            public void showReport(List<ReportInfoData> list) {
            }
        };
        // The zero reading is left out. The average is (97 + 92) / 2 = 94.5, shown as 94, and the
        // minimum is 92; counting the zero would give 63 and 0.
        Records.oxygen(day + 8 * 3600, 0);
        Records.oxygen(day + 9 * 3600, 97);
        Records.oxygen(day + 10 * 3600, 92);
        new DailyBloodOxygenPresenter(app, view).loadData(day);
        assertEquals(Arrays.asList("94%", "97%", "92%"), shown);
        shown.clear();
        // A day with no readings still calls showSummary, with 0% in each field, rather than
        // leaving the view without a summary.
        new DailyBloodOxygenPresenter(app, view).loadData(Records.day(19));
        assertEquals(Arrays.asList("0%", "0%", "0%"), shown);
    }

    @Test
    public void dayQueriesHoldTheDaysLastSecondAndNotTheNextDay() {
        long next = Records.day(19);
        // Each kind is written at this day's last second and at the next day's first. The day
        // query must take next - 1 and leave out next, so exactly one record of each kind comes
        // back.
        for (long time : new long[]{next - 1, next}) {
            Records.oxygen(time, 97);
            Records.pressure(time, 120, 80);
            Records.temperature(time, 365);
            Records.heart(time, 70);
            Records.ecg(time, "70,72");
        }
        SportDataRepository data = SportDataRepository.getInstance();
        assertEquals(next - 1, data.getBloodOxygenOfDay(day).get(0).time);
        assertEquals(1, data.getBloodOxygenOfDay(day).size());
        assertEquals(1, data.getBloodPressureOfDay(day).size());
        assertEquals(1, data.getBodyHeatDataOfDay(day).size());
        assertEquals(1, data.getHeartDataOfDay(day).size());
        assertEquals(next - 1, data.getEcgOfDay(day).get(0).time);
    }

    /** An ECG the watch stored without samples is in the ECG list, with no average, instead of failing the list. */
    @Test
    public void ecgListLoadsARecordWithoutSamples() {
        Records.ecg(day + 10 * 3600, "");
        List<TimedEntry> records = EcgDataManager.getInstance().loadRecords(0);
        assertEquals(1, records.size());
        assertEquals(day + 10 * 3600, records.get(0).getTimestamp());
        assertEquals(0, records.get(0).getKind());
    }

    @Test
    public void heartZonesAreSharesOfTheMaximumRateAndDailyBarsSkipZeroReadings() {
        // A one-element array lets the anonymous view hand back the counts it receives, because a
        // local variable it captures cannot be reassigned.
        int[][] levels = new int[1][];
        HeartView view = new HeartView() {
            public void showHeartLevels(int[] counts, int total) {
                levels[0] = counts;
            }

            public void showReports(List<ReportData> data, int top) {
                for (ReportData item : data) if (item.getAverageData() > 0) chart.add(item);
            }

            public void showAverages(String average, String max, String min) {
                shown.addAll(Arrays.asList(average, max, min));
            }
        };
        // 190 a minute at 30: 94 is under half of it, 95 half, 171 nine tenths, 200 above it.
        int[] bpm = {94, 95, 171, 200};
        for (int i = 0; i < bpm.length; i++) Records.heart(day + (8 + i) * 3600, bpm[i]);
        new HeartDayPresenter(app, view).loadHeartData(day);
        // 94 falls in the first slot and 95 in the second, while 171, exactly nine tenths, counts
        // with 200 in the last slot.
        assertEquals("[1, 1, 0, 0, 0, 2]", Arrays.toString(levels[0]));

        long other = Records.day(30);
        // On another day, so the first part's readings stay out of this bar. With the zero left
        // out, the average is (80 + 100) / 2 = 90 and the minimum 80; counting the zero would give
        // 60 and 0.
        Records.heart(other + 8 * 3600, 0);
        Records.heart(other + 9 * 3600, 80);
        Records.heart(other + 10 * 3600, 100);
        chart.clear();
        shown.clear();
        new HeartWeekPresenter(app, view).loadHeartData(other);
        assertEquals(90, chart.get(0).getAverageData());
        assertEquals(100, chart.get(0).getMaxData());
        assertEquals(80, chart.get(0).getMinData());
        assertEquals(Arrays.asList("90", "100", "80"), shown);
    }

    @Test
    public void workoutChartKeepsItsScaleAndSelectsTheNearestPoint() {
        SportTableView table = new SportTableView(app);
        table.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 320, 200);
        int[] values = {60, 90, 100, 80, 70, 65, 75, 85};
        table.setData(values, day);
        // Set a second time with the same values: the top of the scale must stay at 120 instead of
        // changing with each call.
        table.setData(values, day);
        assertEquals(120, table.maxValue, 0.01);

        // Just past halfway from the first point to the second (drawn 15dp in from each side).
        float d = table.density;
        // The eight points span the width less 15dp on each side, in seven gaps. At density 1 a
        // gap is 290 / 7 ≈ 41.4 pixels, so x ≈ 15 + 20.7 + 1 ≈ 36.7, which is nearer point 1 than
        // point 0.
        float step = (320 - 30 * d) / (values.length - 1);
        float x = 15 * d + step / 2 + 1;
        table.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 50, 0));
        assertTrue(table.selected);
        assertEquals(1, table.selectedIndex);
    }
}
