/*
 * Drives the main screen under Robolectric with three saved workouts, then checks the sport
 * fragment's list and that tapping a row opens that workout's result. The test signs in first so a
 * watch is bound, saves the workouts, then builds the activity. It settles after each step so
 * queued work finishes before the assertions read the fragment's fields.
 */
package com.norsavo.sport.ModuleMain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.Activity.main.MainActivity;
import com.norsavo.blewatch.Activity.main.MainAdapter;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.sport.Activity.sportResult.SportResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.device.SportType;
import app.download.UserInfoManager;
import app.prefs.DateUtil;
import start.AppTest;
import start.Boot;

import static start.Boot.settle;
import static com.norsavo.blewatch.Activity.main.Session.signIn;

/** The Sport tab lists the newest workout of each sport from the database; a tap opens its result. */
@RunWith(RobolectricTestRunner.class)
public class SportTabTest extends AppTest {
    /**
     * Distance and calorie are fixed, so the saved workouts differ only by sport, start time and
     * duration, which is what the assertions use to tell them apart.
     */
    private static SportData workout(String sport, long time, int seconds) {
        SportData data = new SportData();
        data.type = SportType.getType(sport);
        data.time = time;
        data.sportTime = seconds;
        data.distance = 5000;
        data.calorie = 300000;
        return data;
    }

    @Test
    public void latestWorkoutsOpenTheirResult() throws Exception {
        signIn(server, "Watch A1", "AA:BB:CC:DD:EE:32");
        // The offsets are multiples of 86400 from the start of today: the runs fall two days and
        // one day before it, and the swim 600 after it.
        long today = DateUtil.startOfToday();
        UserInfoManager.getInstance().saveOldSportData(Arrays.asList(
                workout("outdoorruning", today - 2 * 86400, 1200),
                workout("outdoorruning", today - 86400, 1800),
                workout("swim", today + 600, 2400)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The sport fragment is the pager's page at index 1, and false skips the scroll animation;
        // settle lets that page load before its fields are read.
        main.pager.setCurrentItem(1, false);
        settle();
        SportFragment sport = (SportFragment) ((MainAdapter) main.pager.getAdapter()).fragments.get(1);

        // the swim, then the newer run, then sports of the watch without a workout yet
        assertEquals(SportType.getType("swim"), sport.sports.get(0).type);
        // The second row has the 1800-second run from one day back, not the 1200-second one, so
        // only the newest workout of a sport is listed.
        assertEquals(1800, sport.sports.get(1).sportTime);
        // A time of 0 marks a row for a sport of the watch with no saved workout.
        assertEquals(0, sport.sports.get(2).time);

        RecyclerView list = sport.rootView.findViewById(com.norsavo.sport.R.id.lastSportList);
        // Child 1 is the newer run, so its start time must travel through the started intent into
        // the result screen.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SportResultActivity.class.getName(), opened.getComponent().getClassName());
        SportResultActivity result = Robolectric.buildActivity(SportResultActivity.class, opened).setup().get();
        assertEquals(today - 86400, result.sportData.time);
    }
}
