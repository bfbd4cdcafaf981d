/*
 * Tests the Healthy tab inside MainActivity end to end. The setup gives it a signed-in user with
 * imperial units, step and blood-pressure records for today, location permissions and a last known
 * GPS position. start() builds and settles the main screen and returns the first fragment from the
 * pager's adapter. The test checks the cards, their texts and the weather line, then opens the
 * heart-rate report and the card editor. It drags two rows in the editor, destroys the screen and
 * starts it again to check the new order and the hidden card.
 */
package com.norsavo.healthy.ModuleMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norsavo.blewatch.Activity.main.MainActivity;
import com.norsavo.blewatch.Activity.main.MainAdapter;
import com.norsavo.blewatch.base.db.dbModel.StepData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.healthy.Activity.card.CardEditActivity;
import com.norsavo.healthy.Activity.heart.HeartReportActivity;
import com.norsavo.healthy.View.DragListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.download.UserInfoManager;
import app.health.model.DayHealthData;
import app.prefs.DateUtil;
import app.prefs.LocationUtil;
import start.AppTest;
import start.Boot;
import start.Records;

import static start.Boot.settle;
import static com.norsavo.blewatch.Activity.main.Session.signIn;

/**
 * The Healthy tab shows today's cards from the database and the weather of the phone's
 * location; a card opens its report; cards reordered and hidden in CardEditActivity stay so
 * when the main screen starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthyTabTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        // Clears the LocationUtil singleton so it is created again under this test's permissions
        // and position.
        LocationUtil.instance = null;
        // Grants both location permissions before any screen starts.
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The weather line must start with London for this position.
        here.setLatitude(51.4934);
        here.setLongitude(-0.0098);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * holder is a one-element array used as an out-parameter, so the caller gets the controller
     * back while the method returns the fragment.
     */
    private HealthyFragment start(ActivityController<MainActivity>[] holder) throws Exception {
        holder[0] = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Fragment 0 in the adapter's list is the Healthy tab.
        return (HealthyFragment) ((MainAdapter) holder[0].get().pager.getAdapter()).fragments.get(0);
    }

    private static List<Integer> types(List<DayHealthData> cards) {
        List<Integer> types = new ArrayList<>();
        // Reduces the cards to their category numbers so the order can be compared as a list.
        for (DayHealthData card : cards) types.add(card.getCategory());
        return types;
    }

    /** Drags the row at from onto the row at to by its handle. */
    private static void drag(DragListView list, int from, int to) {
        // Child views are indexed from the first visible row, so both rows must be on screen when
        // drag is called.
        View row = list.getChildAt(from - list.getFirstVisiblePosition());
        View handle = row.findViewById(com.norsavo.healthy.R.id.drag_list_item_image);
        // Touches 2 pixels inside the handle's left edge, at the row's vertical middle.
        float x = handle.getLeft() + 2, y = row.getTop() + row.getHeight() / 2f;
        View target = list.getChildAt(to - list.getFirstVisiblePosition());
        float toY = target.getTop() + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sends DOWN on the handle, one MOVE to the middle of the target row and UP there, 10 ms
        // apart.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void cardsWeatherReportAndEditsThatOutlastARestart() throws Exception {
        UserModel user = signIn(server, "Watch A1", "AA:BB:CC:DD:EE:21");
        user.unit = 1; // imperial: the step line in miles
        UserInfoManager.getInstance().saveUserModel(user);
        UserInfoManager.getInstance().saveOldStepData(Collections.singletonList(
                new StepData(DateUtil.startOfToday(), 4321, 3000, 150000, "08:4321")));
        // A blood-pressure record 60 after the start of today, so it counts as today's value.
        Records.pressure(DateUtil.startOfToday() + 60, 131, 69);
        @SuppressWarnings("unchecked")
        ActivityController<MainActivity>[] main = new ActivityController[1];
        HealthyFragment healthy = start(main);

        // heart rate, steps, sleep, SpO2, blood pressure, temperature, female health
        assertEquals(List.of(1, 2, 3, 5, 6, 7, 8), types(healthy.cards));
        // The step card carries today's step count, 4321, in its year field.
        assertEquals(4321, healthy.cards.get(1).getYear());
        assertEquals("150.0 kcal · 0.19 mile", healthy.stepInfoText.getText().toString());
        // Child 4 is the blood-pressure card and shows the recorded 131 and 69.
        assertEquals("131/69mmhg", ((TextView) healthy.cardList.getChildAt(4).findViewById(com.norsavo.healthy.R.id.dataTv)).getText().toString());
        assertTrue(healthy.weatherText.getText().toString(), healthy.weatherText.getText().toString().startsWith("London "));

        // Child 0 is the heart-rate card; clicking it starts the report on the application.
        healthy.cardList.getChildAt(0).performClick();
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(HeartReportActivity.class.getName(), report.getComponent().getClassName());

        // 7 cards, all laid out in the scrolling tab: the grid's free half holds the edit entry
        healthy.cardList.findViewHolderForAdapterPosition(7).itemView.performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(CardEditActivity.class.getName(), edit.getComponent().getClassName());
        CardEditActivity editor = Robolectric.buildActivity(CardEditActivity.class, edit).setup().get();
        // rows: shown divider, the 7 cards, hidden divider; sleep moves to the top, female health
        // below the hidden divider
        drag(editor.dragListView, 3, 1);
        // Scrolls so that rows 7 and 8 are on screen, which the next drag needs because it indexes
        // visible children.
        editor.dragListView.setSelection(3);
        settle();
        // Female health, now row 7, is dropped onto row 8, the hidden divider.
        drag(editor.dragListView, 7, 8);
        // The editor is only finished, so the restart check can pass only if the drags themselves
        // stored the new order.
        editor.finish();
        // Destroys the main screen fully before start builds a new one into the same holder.
        main[0].pause().stop().destroy();

        healthy = start(main);
        // Sleep now comes first and female health is gone.
        assertEquals(List.of(3, 1, 2, 5, 6, 7), types(healthy.cards));
        assertEquals(View.VISIBLE, healthy.rootView.findViewById(com.norsavo.healthy.R.id.editCardTv).getVisibility());
        // The first row shown is the sleep card.
        assertEquals("Sleep", ((TextView) healthy.cardList.getChildAt(0).findViewById(com.norsavo.healthy.R.id.typeTv)).getText().toString());
    }
}
