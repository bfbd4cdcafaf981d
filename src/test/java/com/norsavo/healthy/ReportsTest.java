/*
 * Robolectric tests that seed health records on a fixed Monday to Wednesday, open each report
 * through its ARouter path, pick a day in the report's date chooser and read the texts on the day,
 * week and month pages. setUp fixes those days. The helpers turn the framework's started intents
 * into live activities, select tabs, tap calendar cells and scroll lists, idling the main looper
 * after each step so posted work has run before the assertions. The expected figures are worked
 * out from the seeded values, and several checks then move to the empty Thursday or to a history
 * list.
 */
package com.norsavo.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavo.blewatch.base.View.MyScrollView;
import com.norsavo.healthy.Activity.CalendarFragment;
import com.norsavo.healthy.Activity.ReportBaseActivity;
import com.norsavo.healthy.Activity.ecg.EcgDataActivity;
import com.norsavo.healthy.Activity.ecg.EcgListActivity;
import com.norsavo.healthy.Activity.reportInfo.ReportInfoActivity;
import com.norsavo.healthy.Adapter.MyPagerAdapter;
import com.norsavo.healthy.View.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

import app.calendar.CalendarPicker;
import app.device.ViewTypes;
import app.health.model.CalendarDate;
import app.prefs.DateUtil;
import start.Boot;
import start.Records;

/**
 * Each report opened by its card's route, with records on the Monday, Tuesday and
 * Wednesday of a past week; the Wednesday chosen through the date chooser, then its week and
 * month, then the empty Thursday.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private Application app;
    /**
     * Day values in epoch seconds, as the `* 1000` conversions show, set in setUp; mon and tue
     * always fall in wed's month because wed is the 3rd or later.
     */
    private long mon, tue, wed, thu;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Boot.bindRouter(app);
        Records.signIn(0);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Records.day(14) * 1000);
        // Walks back from Records.day(14) to a Wednesday dated the 3rd or later, so Monday, two
        // days earlier, is still the 1st or later and all three seeded days share one month page.
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY || c.get(Calendar.DAY_OF_MONTH) < 3) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        wed = c.getTimeInMillis() / 1000;
        mon = plusDays(wed, -2);
        tue = plusDays(wed, -1);
        thu = plusDays(wed, 1);
    }

    /**
     * Calendar arithmetic keeps the wall-clock time across a daylight-saving change, where adding
     * 86400 seconds per day would move it by an hour.
     */
    private static long plusDays(long day, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day * 1000);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis() / 1000;
    }

    private static long at(long day, int hour) {
        // The long literal makes the sum long arithmetic; at(wed, 16) is wed + 57600.
        return day + hour * 3600L;
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T started() throws Exception {
        // Lets the navigation run before reading the intent it started; Robolectric records the
        // start but does not create the activity, so it is built here from that intent and set up
        // (create, start, resume), then idled again so loads posted during setup finish.
        idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        T activity = (T) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        idleMainLooper();
        return activity;
    }

    private <T extends Activity> T open(String route) throws Exception {
        // Navigating with the Application as context puts the started intent in the Application's
        // shadow, where started() reads it.
        ARouter.getInstance().build(route).navigation(app);
        return started();
    }

    /** The page of the tab (0 day, 1 week, 2 month), shown. */
    private static View page(ReportBaseActivity report, int tab) {
        // Selecting the tab moves the pager, and the idle lets the page load its data before its
        // view is returned.
        report.tabLayout.getTabAt(tab).select();
        idleMainLooper();
        return ((MyPagerAdapter) report.viewPager.getAdapter()).getItem(tab).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static CalendarView openChooser(ReportBaseActivity report) {
        // Tapping the date bar shows the chooser fragment under CalendarPicker.TAG; the idle
        // commits it so the lookup finds it.
        report.findViewById(R.id.timeLyt).performClick();
        idleMainLooper();
        CalendarFragment chooser = (CalendarFragment) report.getSupportFragmentManager().findFragmentByTag(CalendarPicker.TAG);
        return chooser.getView().findViewById(R.id.calendarView);
    }

    /** Scrolls the list to its end, where it loads its next page. */
    private static void pullUp(MyScrollView scroll) {
        // Scrolling by the content's full height puts the scroll view at its bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        idleMainLooper();
    }

    private static int cell(CalendarView calendar, long day) {
        String date = DateUtil.formatSeconds(day, "yyyy-MM-dd");
        for (int i = 0; i < calendar.days.size(); i++) {
            CalendarDate d = calendar.days.get(i);
            // Only DAY cells are compared, so no other entry in days can match a date.
            if (d.getWeek() == ViewTypes.DAY && d.toDateString().equals(date)) return i;
        }
        throw new AssertionError("no cell for " + date);
    }

    /** Taps the day in the date chooser. */
    private static void choose(ReportBaseActivity report, long day) {
        CalendarView calendar = openChooser(report);
        int position = cell(calendar, day);
        // Scrolling first makes the RecyclerView bind the cell; without it
        // findViewHolderForAdapterPosition returns null for a cell off screen.
        calendar.recyclerView.scrollToPosition(position);
        idleMainLooper();
        calendar.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleMainLooper();
    }

    private String times(int count) {
        // Locale.ENGLISH fixes the digits of the count whatever the default locale, so the string
        // matches the English texts the tests compare.
        return String.format(Locale.ENGLISH, app.getString(R.string.healthy_unit), count);
    }

    private static int daysOfMonth(long day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day * 1000);
        // The month page's goal rate divides by this, e.g. 2 goal days in a 30-day month give
        // 6.7%.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void stepReport() throws Exception {
        // The values after the day are steps, distance and calories, as the assertions show: 68449
        // appears as 6.84 km and 361234 as 361.2 kcal; route 2 opens the step report.
        Records.steps(mon, 4000, 30000, 150000);
        Records.steps(tue, 7000, 52000, 260000);
        Records.steps(wed, 9000, 68449, 361234);
        ReportBaseActivity report = open("/healthy/report/2");
        assertEquals("Steps", report.titleView.getText().toString());
        choose(report, wed);

        View day = page(report, 0);
        assertEquals("9000 steps", text(day, R.id.stepTv));
        assertEquals("361.2 kcal", text(day, R.id.caloriesTv));
        assertEquals("6.84 km", text(day, R.id.distanceTv));
        assertEquals("100.0%", text(day, R.id.goalTv));
        View week = page(report, 1);
        // Week figures average the three recorded days: steps (4000+7000+9000)/3 = 6666.7 shows as
        // 6666, calories 257078 as 257.1 kcal, distance 50149.7 as 5.01 km; the goal rate 28.6% is
        // 2 of 7 days.
        assertEquals("6666 steps", text(week, R.id.stepTv));
        assertEquals("257.1 kcal", text(week, R.id.caloriesTv));
        assertEquals("5.01 km", text(week, R.id.distanceTv));
        assertEquals("28.6%", text(week, R.id.goalTv));
        View month = page(report, 2);
        assertEquals("6666 steps", text(month, R.id.stepTv));
        // The month page counts the same two goal days over every day of the month.
        assertEquals(String.format(Locale.ENGLISH, "%.1f%%", 2f / daysOfMonth(wed) * 100), text(month, R.id.goalTv));
    }

    @Test
    public void sleepReport() throws Exception {
        // The two amounts are light and deep minutes: Wednesday's 280 and 160 show as 04h40min
        // light, 02h40min deep and 07h20min in all.
        Records.sleep(mon, 300, 100);
        Records.sleep(tue, 320, 130);
        Records.sleep(wed, 280, 160);
        ReportBaseActivity report = open("/healthy/report/3");
        choose(report, wed);

        View day = page(report, 0);
        assertEquals("07h20min", text(day, R.id.sleepTv));
        assertEquals("02h40min", text(day, R.id.deepTv));
        assertEquals("04h40min", text(day, R.id.lightTv));
        assertEquals("23:00", text(day, R.id.startTv));
        View week = page(report, 1);
        // Week averages of the three nights: total (400+450+440)/3 = 430 min = 07h10min, deep
        // (100+130+160)/3 = 130 min, light (300+320+280)/3 = 300 min; 28.6% is 2 of 7 days.
        assertEquals("07h10min", text(week, R.id.sleepTv));
        assertEquals("02h10min", text(week, R.id.deepTv));
        assertEquals("05h00min", text(week, R.id.lightTv));
        assertEquals("28.6%", text(week, R.id.goalTv));
        assertEquals("07h10min", text(page(report, 2), R.id.sleepTv));

        // Back on the day tab before choosing Thursday, whose page then shows "--" for a night
        // with no record.
        page(report, 0);
        choose(report, thu);
        assertEquals("--", text(page(report, 0), R.id.sleepTv));
        // Seven days of seconds back from wed lands in the week before, which has no records.
        choose(report, wed - 7 * 86400);
        assertEquals("a week with no sleep keeps no averages", "--", text(page(report, 1), R.id.sleepTv));
    }

    @Test
    public void heartRateReport() throws Exception {
        Records.heart(at(mon, 9), 70);
        Records.heart(at(mon, 15), 80);
        Records.heart(at(tue, 9), 100);
        int[] bpm = {60, 90, 120, 150};
        // Wednesday gets 60, 90, 120 and 150 at 08:00, 11:00, 14:00 and 17:00, averaging 105.
        for (int i = 0; i < bpm.length; i++) Records.heart(at(wed, 8 + i * 3), bpm[i]);
        ReportBaseActivity report = open("/healthy/report/1");
        choose(report, wed);

        View day = page(report, 0);
        assertEquals("105", text(day, R.id.averageDataTv));
        assertEquals("150", text(day, R.id.maxDataTv));
        assertEquals("60", text(day, R.id.minDataTv));
        // 190 a minute is the maximum at 30: 60 and 90 are under half of it, 120 in the 60-70%
        // zone, 150 in the 70-80% zone.
        assertEquals(View.VISIBLE, day.findViewById(R.id.heartLl).getVisibility());
        // Two of the four readings in the lowest zone give 50.0%, and one reading in each of two
        // zones gives 25.0% apiece.
        assertEquals("50.0%", text(day, R.id.level1TimeTv));
        assertEquals("0.0%", text(day, R.id.level2TimeTv));
        assertEquals("25.0%", text(day, R.id.level3TimeTv));
        assertEquals("25.0%", text(day, R.id.level4TimeTv));
        View week = page(report, 1);
        // The week's seven readings sum to 670, and 670/7 = 95.7 shows as 95, so the average is
        // cut, not rounded.
        assertEquals("95", text(week, R.id.averageDataTv));
        assertEquals("150", text(week, R.id.maxDataTv));
        assertEquals("60", text(week, R.id.minDataTv));
        assertEquals("95", text(page(report, 2), R.id.averageDataTv));

        day = page(report, 0);
        choose(report, thu);
        // The day view read before choosing is still the shown page, so it now shows Thursday:
        // "--" and the zone block hidden.
        assertEquals("--", text(day, R.id.averageDataTv));
        assertEquals(View.GONE, day.findViewById(R.id.heartLl).getVisibility());
    }

    @Test
    public void bloodOxygenReportAndHistory() throws Exception {
        Records.oxygen(at(mon, 9), 96);
        Records.oxygen(at(tue, 9), 94);
        // Wednesday averages (97+92+98)/3 = 95.7, shown as 95%; smallTv counts one of that day's
        // readings and two of the week's.
        Records.oxygen(at(wed, 8), 97);
        Records.oxygen(at(wed, 12), 92);
        Records.oxygen(at(wed, 16), 98);
        ReportBaseActivity report = open("/healthy/report/5");
        choose(report, wed);

        View day = page(report, 0);
        assertEquals("95%", text(day, R.id.averageDataTv));
        assertEquals("98%", text(day, R.id.maxDataTv));
        assertEquals("92%", text(day, R.id.minDataTv));
        assertEquals(times(1), text(day, R.id.smallTv));
        View week = page(report, 1);
        // Week average (96+94+97+92+98)/5 = 95.4, shown as 95%.
        assertEquals("95%", text(week, R.id.averageDataTv));
        assertEquals("92%", text(week, R.id.minDataTv));
        assertEquals(times(2), text(week, R.id.smallTv));
        assertEquals("95%", text(page(report, 2), R.id.averageDataTv));

        day = page(report, 0);
        choose(report, thu);
        // An empty day shows 0% and an empty list rather than "--".
        assertEquals("0%", text(day, R.id.averageDataTv));
        assertEquals(times(0), text(day, R.id.smallTv));
        assertEquals(0, ((RecyclerView) day.findViewById(R.id.infoList)).getAdapter().getItemCount());

        // The history pages past its first 20 readings.
        for (int i = 0; i < 22; i++) Records.oxygen(at(Records.day(0), 0) + i * 60, 90 + i % 9);
        // Twenty-two readings are added on Records.day(0) a minute apart, so with the five earlier
        // ones the history holds 27: 20 readings on the first page and all 27 after the pull,
        // counted as rows minus month headers; the last header is Monday's month, the oldest
        // record.
        day.findViewById(R.id.listLl).performClick();
        ReportInfoActivity history = started();
        assertEquals("Blood oxygen records", history.titleView.getText().toString());
        assertEquals(20, history.adapter.reports.size() - history.adapter.monthHeaders.size());
        pullUp(history.scrollView);
        assertEquals(27, history.adapter.reports.size() - history.adapter.monthHeaders.size());
        assertEquals(DateUtil.formatSeconds(mon, "yyyy/MM"),
                DateUtil.formatSeconds(history.adapter.monthHeaders.get(history.adapter.monthHeaders.size() - 1).getTime(), "yyyy/MM"));
    }

    @Test
    public void bloodPressureReportAndHistory() throws Exception {
        Records.pressure(at(mon, 9), 110, 85);
        Records.pressure(at(tue, 9), 125, 60);
        Records.pressure(at(wed, 8), 120, 80);
        // Wednesday's systolic (120+135+150)/3 = 135 and diastolic (80+70+95)/3 = 81.7, shown as
        // 81; each abnormal count is one reading.
        Records.pressure(at(wed, 12), 135, 70);
        Records.pressure(at(wed, 16), 150, 95);
        ReportBaseActivity report = open("/healthy/report/6");
        choose(report, wed);

        View day = page(report, 0);
        assertEquals("135mmhg", text(day, R.id.sbpTv));
        assertEquals("81mmhg", text(day, R.id.dbpTv));
        assertEquals(times(1), text(day, R.id.sbpAbnormalTv));
        assertEquals(times(1), text(day, R.id.dbpAbnormalTv));
        View week = page(report, 1);
        // Week: systolic 640/5 = 128, diastolic 390/5 = 78.
        assertEquals("128mmhg", text(week, R.id.sbpTv));
        assertEquals("78mmhg", text(week, R.id.dbpTv));
        assertEquals("128mmhg", text(page(report, 2), R.id.sbpTv));

        day = page(report, 0);
        choose(report, thu);
        // Thursday shows 0mmhg and no abnormal readings.
        assertEquals("0mmhg", text(day, R.id.sbpTv));
        assertEquals(times(0), text(day, R.id.dbpAbnormalTv));

        day.findViewById(R.id.listLl).performClick();
        ReportInfoActivity history = started();
        assertEquals("Blood pressure records", history.titleView.getText().toString());
        // Index 1 holds the newest reading, Wednesday 16:00.
        assertEquals("150/95 mmhg", history.adapter.reports.get(1).getData());
    }

    @Test
    public void temperatureReportAndHistory() throws Exception {
        // Temperatures are in tenths of a degree: Wednesday's 365, 372 and 375 average 370.7,
        // shown as 37.0℃, so the tenth is cut; the week's (360+368+365+372+375)/5 = 368 gives
        // 36.8℃.
        Records.temperature(at(mon, 9), 360);
        Records.temperature(at(tue, 9), 368);
        Records.temperature(at(wed, 8), 365);
        Records.temperature(at(wed, 12), 372);
        Records.temperature(at(wed, 16), 375);
        ReportBaseActivity report = open("/healthy/report/7");
        choose(report, wed);

        View day = page(report, 0);
        assertEquals("37.0℃", text(day, R.id.averageDataTv));
        assertEquals("37.5℃", text(day, R.id.maxDataTv));
        assertEquals("36.5℃", text(day, R.id.minDataTv));
        assertEquals(times(1), text(day, R.id.smallTv));
        View week = page(report, 1);
        assertEquals("36.8℃", text(week, R.id.averageDataTv));
        assertEquals("36.0℃", text(week, R.id.minDataTv));
        assertEquals("36.8℃", text(page(report, 2), R.id.averageDataTv));

        day = page(report, 0);
        day.findViewById(R.id.listLl).performClick();
        ReportInfoActivity history = started();
        assertEquals("Temperature records", history.titleView.getText().toString());
        // The newest reading, Wednesday's 37.5℃, is at index 1.
        assertEquals("37.5℃", history.adapter.reports.get(1).getData());
    }

    /** Pages the framework re-creates, as after a rotation, keep their period. */
    @Test
    public void recreatedReportPagesKeepTheirPeriod() throws Exception {
        // Recreating rebuilds the activity and its pager pages, so the week page is fetched by the
        // tag FragmentPagerAdapter names its pages with, "android:switcher:" plus the pager id and
        // position, and must still show the week survey title; the route is the assertion's
        // message.
        for (String route : new String[]{"/healthy/report/7", "/healthy/report/6"}) {
            ARouter.getInstance().build(route).navigation(app);
            idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            controller.recreate();
            ReportBaseActivity report = (ReportBaseActivity) controller.get();
            report.tabLayout.getTabAt(1).select();
            idleMainLooper();
            View week = report.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.reportVp + ":1").getView();
            assertEquals(route, app.getString(R.string.healthy_week_survey), text(week, R.id.reportTypeTv));
        }
    }

    @Test
    public void ecgListPagesAndOpensOneEcg() throws Exception {
        // Twenty-five records, one per day counting back from Records.day(0), each with six
        // samples whose third is 75 plus i; the list shows 20 first and 25 after pulling up.
        for (int i = 0; i < 25; i++) Records.ecg(at(Records.day(i), 10), "70,72," + (75 + i) + ",0,74,71");
        EcgListActivity list = open("/healthy/report/4");
        assertEquals(20, list.woList.size() - list.oldWoList.size());
        pullUp(list.scrollView);
        assertEquals(25, list.woList.size() - list.oldWoList.size());

        // Position 1 opens the Records.day(0) record: its samples 70,72,75,0,74,71 give max 75,
        // min 70 and average 362/5 = 72.4, shown as 72, so the 0 sample is left out of both min
        // and average.
        list.sportListView.findViewHolderForAdapterPosition(1).itemView.performClick();
        EcgDataActivity ecg = started();
        assertEquals("72", ((TextView) ecg.findViewById(R.id.averageDataTv)).getText().toString());
        assertEquals("75", ((TextView) ecg.findViewById(R.id.maxDataTv)).getText().toString());
        assertEquals("70", ((TextView) ecg.findViewById(R.id.minDataTv)).getText().toString());
    }

    @Test
    public void dateChooserMarksDaysWithDataAndRefusesTheFuture() throws Exception {
        Records.steps(mon, 4000, 30000, 150000);
        Records.steps(wed, 9000, 68449, 361234);
        ReportBaseActivity report = open("/healthy/report/2");
        CalendarView calendar = openChooser(report);
        // Days with records are selectable and Tuesday, with none, is not; today starts selected.
        assertTrue(calendar.days.get(cell(calendar, mon)).isSelectable());
        assertTrue(calendar.days.get(cell(calendar, wed)).isSelectable());
        assertFalse(calendar.days.get(cell(calendar, tue)).isSelectable());
        assertTrue(calendar.days.get(cell(calendar, Records.day(0))).isSelected());
        // Closes the chooser so each later choose opens a fresh one.
        report.getSupportFragmentManager().popBackStackImmediate();

        String today = ((TextView) report.findViewById(R.id.timeTv)).getText().toString();
        // Records.day(-1) is refused with the tomorrow toast, and the report time and its date
        // text stay on today.
        choose(report, Records.day(-1));
        assertEquals(app.getString(R.string.healthy_tomorrow), ShadowToast.getTextOfLatestToast());
        assertEquals(Records.day(0), report.getReportTime());
        assertEquals(today, ((TextView) report.findViewById(R.id.timeTv)).getText().toString());

        choose(report, wed);
        assertEquals(wed, report.getReportTime());
        // A chosen past day becomes the report time, shows as yyyy/MM/dd, and is the one marked
        // when the chooser opens again.
        assertEquals(DateUtil.formatSeconds(wed, "yyyy/MM/dd"), ((TextView) report.findViewById(R.id.timeTv)).getText().toString());
        assertEquals("9000 steps", text(page(report, 0), R.id.stepTv));
        calendar = openChooser(report);
        assertTrue(calendar.days.get(cell(calendar, wed)).isSelected());
        assertFalse(calendar.days.get(cell(calendar, Records.day(0))).isSelected());
    }
}
