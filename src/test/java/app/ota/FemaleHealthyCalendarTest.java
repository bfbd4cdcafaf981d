/*
 * Checks the day marks buildCycleSchemes makes from a last period start, a period length and a
 * cycle length, keyed by yyyyMMdd. Each mark reads as type, day number within its stretch, and
 * days until the next period start counting that start, so a start day shows the whole cycle
 * length. In the cases below, type 0 is a period day before today, 1 a period day from today on, 2
 * a fertile day and 3 a safe day.
 */
package app.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.haibin.calendarview.Calendar;
import com.norsavo.blewatch.base.db.dbModel.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The cycle's marks: period, fertile and safe days, at a month's and a cycle's edges. */
@RunWith(RobolectricTestRunner.class)
public class FemaleHealthyCalendarTest {

    private static Map<String, Calendar> marks(String start, int duration, int interval, Calendar today) {
        UserModel user = new UserModel();
        user.lastPeriodStartTime = start;
        user.periodDuration = String.valueOf(duration);
        user.periodStartInterval = String.valueOf(interval);
        return FemaleHealthyCalendar.INSTANCE.buildCycleSchemes(user, today);
    }

    /** Type, day number and days to the next start of the day's mark. */
    private static String mark(Map<String, Calendar> marks, String day) {
        Calendar.Scheme scheme = marks.get(day).getSchemes().get(0);
        return scheme.getType() + " " + scheme.getScheme() + " " + scheme.getOther();
    }

    @Test
    public void aPeriodRunsOnAcrossTheEndOfAMonthAndOfAYear() {
        // A five-day period starting two days before the leap day, with today the day after it:
        // the period runs on as days 4 and 5, and safe days begin on day 6.
        Map<String, Calendar> leap = marks("2024-02-27 00:00:00", 5, 28, FemaleHealthyCalendar.INSTANCE.createCalendar(2024, 3, 1));
        assertEquals("0 1 28", mark(leap, "20240227"));
        assertEquals("0 3 26", mark(leap, "20240229"));
        assertEquals("1 4 25", mark(leap, "20240301"));
        assertEquals("1 5 24", mark(leap, "20240302"));
        assertEquals("3 1 23", mark(leap, "20240303"));
        // The mark 28 days before the start is the previous cycle's first day; a start given
        // without a time of day works the same.
        assertEquals("0 1 28", mark(leap, "20240130"));

        Map<String, Calendar> newYear = marks("2024-12-30", 5, 28, FemaleHealthyCalendar.INSTANCE.createCalendar(2025, 1, 2));
        assertEquals("1 4 25", mark(newYear, "20250102"));
        assertEquals("3 1 23", mark(newYear, "20250104"));
        assertEquals("1 1 28", mark(newYear, "20250127"));
    }

    @Test
    public void aCycleEndsTheDayBeforeTheNextStartAndItsFertileWindowTenDaysBefore() {
        Calendar today = FemaleHealthyCalendar.INSTANCE.createCalendar(2025, 3, 10);
        // 28 days, 5 of period: fertile on days 10 to 19.
        Map<String, Calendar> long28 = marks("2025-03-01", 5, 28, today);
        assertEquals("3 8 2", mark(long28, "20250227"));
        assertEquals("3 9 1", mark(long28, "20250228"));
        assertEquals("0 1 28", mark(long28, "20250301"));
        assertEquals("3 4 20", mark(long28, "20250309"));
        // The fertile stretch runs while 19 down to 10 days remain, cycle days 10 to 19; safe days
        // 6 to 9 fill the gap after the period.
        assertEquals("2 1 19", mark(long28, "20250310"));
        assertEquals("2 10 10", mark(long28, "20250319"));
        assertEquals("3 1 9", mark(long28, "20250320"));
        assertEquals("3 9 1", mark(long28, "20250328"));
        assertEquals("1 1 28", mark(long28, "20250329"));

        // 21 days, 5 of period: the window follows the period and still ends on day 12.
        Map<String, Calendar> short21 = marks("2025-03-01", 5, 21, today);
        assertEquals("0 5 17", mark(short21, "20250305"));
        assertEquals("2 1 16", mark(short21, "20250306"));
        assertEquals("2 7 10", mark(short21, "20250312"));
        assertEquals("3 1 9", mark(short21, "20250313"));
        assertEquals("1 1 21", mark(short21, "20250322"));

        // 15 days, 7 of period: no fertile window.
        Map<String, Calendar> none = marks("2025-03-01", 7, 15, today);
        // Fifteen days with seven of period: ten days left falls on day 6, still inside the
        // period, so day 8 is the first safe day and no day is fertile.
        assertEquals("3 1 8", mark(none, "20250308"));
        for (Calendar day : none.values()) assertFalse(day.getSchemes().get(0).getType() == 2);
    }

    @Test
    public void aStartMoreThanACycleAheadOrAnIncompleteCycleHasNoMarks() {
        // A start two months ahead of today yields an empty map; a user with no period length or
        // cycle length yields null instead.
        assertTrue(marks("2025-05-01", 5, 28, FemaleHealthyCalendar.INSTANCE.createCalendar(2025, 3, 10)).isEmpty());
        UserModel user = new UserModel();
        user.lastPeriodStartTime = "2025-03-01";
        assertNull(FemaleHealthyCalendar.INSTANCE.buildCycleSchemes(user, FemaleHealthyCalendar.INSTANCE.createCalendar(2025, 3, 10)));
    }
}
