/*
 * Tests the first-time cycle setup and provides the helpers that the edit test also imports. The
 * main test taps the first of this month, picks 5 days and a 28-day cycle, then checks the upload,
 * the stored user and the marks on the calendar started after setup. After a splash-screen restart
 * has reloaded the user, it checks that a fresh calendar has the same marks. A second test saves
 * for a user with an empty e-mail and checks that no server request is made. The helpers turn
 * schemes into comparable strings, build day keys, tap calendar cells, turn picker wheels and poll
 * while idling the main looper.
 */
package com.norsavo.healthy.Activity.female;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.norsavo.blewatch.Activity.SplashActivity;
import com.norsavo.blewatch.base.View.character.CharacterPickerView;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.healthy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import app.download.SportDataRepository;
import app.ota.FemaleHealthyCalendar;
import app.prefs.DateUtil;
import start.AppTest;
import start.Boot;
import start.LoggedIn;

/** First-time setup (start, duration, cycle), upload, the calendar's marks, the same after a restart. */
@RunWith(RobolectricTestRunner.class)
public class FemaleHealthySetupTest extends AppTest {
    @Test
    public void setupUploadsOpensTheCalendarAndItsMarksSurviveARestart() throws Exception {
        UserModel user = LoggedIn.as(server, "setup@example.com", "secret1");
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);

        // Built without extras, as on a first setup.
        FemaleHealthySetOneActivity one = Robolectric.buildActivity(FemaleHealthySetOneActivity.class).setup().get();
        tapDay(one.calendarView, first);
        one.findViewById(R.id.healthy_next).performClick();
        FemaleHealthySetTwoActivity two = Robolectric.buildActivity(FemaleHealthySetTwoActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();
        // Position 3 is 05 on the duration wheel.
        pick(two.findViewById(R.id.scrollPicker), 3); // "05" days
        two.findViewById(R.id.healthy_next).performClick();
        FemaleHealthySetOKActivity ok = Robolectric.buildActivity(FemaleHealthySetOKActivity.class,
                shadowOf(two).getNextStartedActivity()).setup().get();
        // On the cycle wheel, position 13 is 28 days.
        pick(ok.findViewById(R.id.scrollPicker), 13); // 28 days
        ok.findViewById(R.id.healthy_next).performClick();

        // The upload finishes off the main thread, so the test polls until the screen finishes.
        waitFor(ok::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
        // The loading dialog must be closed once the save is done.
        assertFalse(ProgressHudModel.newInstance().isShow());
        assertTrue(server.log.contains("user/updateFemaleHealthInfo -> 200"));
        user = SportDataRepository.getInstance().getUserModel(user.id);
        // Locally the start is stored in yyyy-MM-dd form, the day only.
        assertEquals(String.format(Locale.US, "%tF", first), user.lastPeriodStartTime);
        assertEquals("5", user.periodDuration);
        assertEquals("28", user.periodStartInterval);

        Intent calendar = shadowOf(ok).getNextStartedActivity();
        FemaleHealthyMainActivity main = Robolectric.buildActivity(FemaleHealthyMainActivity.class, calendar).setup().get();
        Map<String, String> marks = marks(main.schemeMap);
        // Days 0 to 4 are period days numbered 1 to 5, type 0 or 1. Day 5 is type 3, day 9 is type
        // 2, and day 28 (one 28-day cycle later) is period day 1 again.
        assertTrue(marks.get(key(first, 0)).matches("[01] 1"));
        assertTrue(marks.get(key(first, 4)).matches("[01] 5"));
        assertEquals("3 1", marks.get(key(first, 5)));
        assertEquals("2 1", marks.get(key(first, 9)));
        assertTrue(marks.get(key(first, 28)).matches("[01] 1"));
        tapDay(main.calendarView, first);
        // Tapping the first must show the menstrual status title and day 1.
        assertEquals(app.getString(R.string.female_healthy_menstrual_text), main.statusTitleView.getText().toString());
        assertEquals(" · day 1", main.safeDayView.getText().toString());

        // A restart: the splash refreshes the user from the server, the calendar shows the same marks.
        app.getSharedPreferences("ble_watch", 0).edit().putBoolean("isFirst", false).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Copies the id into a local variable so the lambda below can capture it.
        long id = user.id;
        // The wait ends when the stored start begins with the date followed by a space, a form
        // that differs from the day-only value saved during setup.
        waitFor(() -> SportDataRepository.getInstance().getUserModel(id).lastPeriodStartTime.startsWith(String.format(Locale.US, "%tF ", first)));
        FemaleHealthyMainActivity again = Robolectric.buildActivity(FemaleHealthyMainActivity.class).setup().get();
        // A calendar built without extras must reproduce the whole map of marks.
        assertEquals(marks, marks(again.schemeMap));
    }

    @Test
    public void aVisitorsSetupStaysOnThePhoneAndItsLoadingDialogCloses() throws Exception {
        UserModel visitor = LoggedIn.as(server, "visitor@example.com", "secret1");
        // The e-mail is emptied and saved, so this user counts as a visitor.
        visitor.email = "";
        visitor.update();
        // Puts start and duration into FemaleHealthyCalendar directly, so only the cycle screen
        // has to be opened.
        FemaleHealthyCalendar.INSTANCE.setStartTime(app, DateUtil.parseDateToSeconds("2025-03-01", "yyyy-MM-dd"));
        FemaleHealthyCalendar.INSTANCE.setDurationDays(app, 5);
        // The log size is compared after the save to prove that no request reached the server.
        int before = server.log.size();

        FemaleHealthySetOKActivity ok = Robolectric.buildActivity(FemaleHealthySetOKActivity.class).setup().get();
        ok.findViewById(R.id.healthy_next).performClick();
        // A single idle is enough here because the test does not wait for any network reply before
        // checking that the screen finished.
        idleMainLooper();
        assertTrue(ok.isFinishing());
        assertFalse(ProgressHudModel.newInstance().isShow());
        assertEquals(before, server.log.size());
        assertEquals("2025-03-01", SportDataRepository.getInstance().getUserModel(visitor.id).lastPeriodStartTime);
        // Afterwards the calendar screen is started.
        assertEquals(FemaleHealthyMainActivity.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each marked day (yyyyMMdd): its first scheme's type and day number. */
    static Map<String, String> marks(Map<String, Calendar> schemes) {
        // Fails at once on a null map instead of with a NullPointerException in forEach.
        assertNotNull(schemes);
        Map<String, String> marks = new TreeMap<>();
        // Uses only each day's first scheme: its type and scheme joined by a space, as in "3 1"; a
        // day with no schemes throws.
        schemes.forEach((day, c) -> marks.put(day, c.getSchemes().get(0).getType() + " " + c.getSchemes().get(0).getScheme()));
        return marks;
    }

    static String key(java.util.Calendar from, int days) {
        // Clones so the caller's date is not moved; add rolls over month ends, so key(first, 28)
        // can fall in the next month.
        java.util.Calendar day = (java.util.Calendar) from.clone();
        day.add(java.util.Calendar.DAY_OF_MONTH, days);
        // Formats as yyyyMMdd, the key form used in schemeMap.
        return String.format(Locale.US, "%tY%<tm%<td", day);
    }

    /** Taps the day's cell on the month the calendar shows (its weeks start on Sunday). */
    static void tapDay(CalendarView calendarView, java.util.Calendar day) {
        // Takes child 1 of the CalendarView as the month page being shown.
        View month = calendarView.getChildAt(1);
        java.util.Calendar firstOfMonth = (java.util.Calendar) day.clone();
        firstOfMonth.set(java.util.Calendar.DAY_OF_MONTH, 1);
        // The cell index is the 1st's weekday offset from Sunday plus the day minus 1. If the 1st
        // is a Tuesday (offset 2), day 1 is index 2: column 2, row 0.
        int index = firstOfMonth.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY + day.get(java.util.Calendar.DAY_OF_MONTH) - 1;
        // The month is split into a grid of 7 columns by 6 rows.
        float width = month.getWidth() / 7f, height = month.getHeight() / 6f;
        // Sends a single ACTION_UP at the centre of the cell, with no DOWN before it.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                (index % 7 + 0.5f) * width, (index / 7 + 0.5f) * height, 0));
        idleMainLooper();
    }

    /** Scrolls the picker's wheel to the position, as a finger would. */
    static void pick(CharacterPickerView picker, int position) {
        // Only the first wheel is turned.
        NumberPicker wheel = picker.wheels[0];
        int old = wheel.getValue();
        wheel.setValue(position);
        // setValue does not call the change listener, so the listener stored in the shadow is
        // called by hand with the old and new values, as a scroll would.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, position);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
        // time so posted results run; the final assertion fails if the condition is still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Activity activity, int id) {
        // Fails if the view is missing or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
