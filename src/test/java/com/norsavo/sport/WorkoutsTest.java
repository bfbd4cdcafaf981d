/*
 * Saves 24 workouts over two months through the Records helpers, then drives the workout history
 * and one workout's result screen under Robolectric. Each test signs in with a unit setting and
 * opens the history. It taps a row, takes the started intent off the application's shadow and
 * builds the result activity from it, then reads its views, chart, map helper and share intent.
 * The main looper is idled after each step so posted view and database work has landed before the
 * assertions.
 */
package com.norsavo.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.gms.maps.model.LatLng;
import com.norsavo.healthy.Activity.sport.SportListActivity;
import com.norsavo.sport.Activity.sportResult.SportResultActivity;
import com.norsavo.sport.View.SportTableView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import app.prefs.DateUtil;
import model.SportDataItem;
import sportresult.GoogleMapHelper;
import start.Boot;
import start.Records;

/**
 * The workout history (24 workouts over two months, every other one with a route) and one
 * workout's result.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutsTest {
    /**
     * Reset in setUp for each test; the helpers read started intents off this application's
     * shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Done before any activity is built, since every test here opens screens afterwards.
        Boot.bindRouter(app);
        // FileProvider keeps the directories of the first Application it served in a static
        // cache, and each test here has new ones.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, hence the reflection and the null receiver in the get
        // call below.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Workout i lands in month 1 for i from 0 to 11 and in month 2 for 12 to 23, stepping 36*3600
     * per workout inside its month, so i = 13 gives month(2) + 129600. Even i carry a route.
     */
    private void saveWorkouts(int unit) {
        Records.signIn(unit);
        for (int i = 0; i < 24; i++) Records.workout(Records.month(1 + i / 12) + (i % 12) * 36 * 3600L, i % 2 == 0);
    }

    private SportListActivity history() {
        // setup runs the activity through resume, and the idle lets the first page of rows bind
        // before the caller reads the adapter.
        SportListActivity list = Robolectric.buildActivity(SportListActivity.class).setup().get();
        idleMainLooper();
        return list;
    }

    /** Taps the history's row and opens the result it asks for. */
    private SportResultActivity open(SportListActivity list, int row) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // must be on screen.
        list.sportRecyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        SportResultActivity result = Robolectric.buildActivity(SportResultActivity.class, next).setup().get();
        idleMainLooper();
        return result;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String items(SportResultActivity result) {
        StringBuilder text = new StringBuilder();
        // Each item is written as value, space, unit and a semicolon, so a whole grid compares as
        // one string such as "320.0 kcal;".
        for (SportDataItem item : result.dataAdapter.dataList) text.append(item.getDataText()).append(' ').append(item.getUnitText()).append(';');
        return text.toString();
    }

    /** Shares the result and returns the picture the chooser offers. */
    private Uri share(SportResultActivity result) {
        // The share tap must start a chooser wrapping a send intent; the picture is the stream
        // extra of that inner intent.
        result.findViewById(R.id.shareIv).performClick();
        idleMainLooper();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void historyPagesUnderMonthHeadersAndOpensAResultWithItsRoute() throws Exception {
        saveWorkouts(0);
        SportListActivity list = history();
        // The first page holds two month headers and 22 rows, fewer than the 24 saved; scrolling
        // to the bottom of the scroll view's content loads more, after which the list holds 26.
        assertEquals(2, list.sportAdapter.headers.size());
        assertEquals(22, list.sportAdapter.sportList.size());
        assertEquals(DateUtil.formatSeconds(Records.month(1), "yyyy/MM"),
                text(list.sportRecyclerView.findViewHolderForAdapterPosition(0).itemView, R.id.timeTv));
        list.scrollView.scrollTo(0, list.scrollView.getChildAt(0).getHeight());
        idleMainLooper();
        assertEquals(26, list.sportAdapter.sportList.size());

        SportResultActivity result = open(list, 2);
        assertEquals("5.00 km", text(result.getWindow().getDecorView(), R.id.distanceTv));
        assertEquals("00:30:00", text(result.getWindow().getDecorView(), R.id.timeTv));
        // 5 km in 30 minutes gives a pace of 6'00" per km and 10.0 km/h.
        assertEquals("320.0 kcal;6'00\" min/km;10.0 km/h;142 bpm;5200 steps;170 spm;", items(result));
        assertEquals(View.VISIBLE, result.findViewById(R.id.speedLl).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.altitudeLl).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.strideLl).getVisibility());
        // Heart rate 80..180 against a maximum of 190 at 30: {1, 1, 2, 1, 2, 1} of 8 samples.
        String[] zones = {"13%", "13%", "25%", "13%", "25%", "11%"};
        int[] zoneIds = {R.id.level1TimeTv, R.id.level2TimeTv, R.id.level3TimeTv, R.id.level4TimeTv, R.id.level5TimeTv, R.id.level6TimeTv};
        for (int i = 0; i < 6; i++) assertEquals(zones[i], text(result.getWindow().getDecorView(), zoneIds[i]));

        // A tapped point of the heart-rate chart is selected, to show its value.
        SportTableView heart = result.findViewById(R.id.heartTable);
        // The test places x 2 pixels right of sample 3. It takes 15 density units off each side
        // (30 in all) and splits the rest into 7 gaps between the 8 samples.
        float x = (heart.getWidth() - heart.density * 30) / 7 * 3 + heart.density * 15 + 2;
        heart.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 10, 0));
        assertTrue(heart.selected);
        assertEquals(3, heart.selectedIndex);

        // The route's points reach the map: the first in microdegrees, the others its offsets.
        assertEquals(View.VISIBLE, result.mapView.getVisibility());
        // With a route the map container is exactly as tall as the map.
        assertEquals(result.mapView.getHeight(), result.findViewById(R.id.mapRl).getHeight());
        List<LatLng> points = ((GoogleMapHelper) result.mapHelper).points;
        assertEquals(4, points.size());
        assertEquals(22.5431, points.get(0).latitude, 1e-9);
        assertEquals(114.0578, points.get(0).longitude, 1e-9);
        assertEquals(22.5456, points.get(3).latitude, 1e-9);
        assertEquals(114.0604, points.get(3).longitude, 1e-9);

        Uri picture = share(result);
        // The picture is served by a FileProvider under the package's ".fileprovider" authority.
        // Its last path segment names a file in the external cache's share folder, and that file
        // must decode as a bitmap.
        assertEquals(app.getPackageName() + ".fileprovider", picture.getAuthority());
        assertNotNull(BitmapFactory.decodeFile(new File(app.getExternalCacheDir(), "share/" + picture.getLastPathSegment()).getPath()));
        // Sharing leaves the map container visible when the workout has a route.
        assertEquals(View.VISIBLE, result.findViewById(R.id.mapRl).getVisibility());
    }

    @Test
    public void resultWithoutRouteInImperialUnitsHasNoMapSpace() throws Exception {
        // Unit 1 selects imperial display for this account.
        saveWorkouts(1);
        SportResultActivity result = open(history(), 1);
        // 3.11 miles is the same 5000 m; 9'39" per mile and 6.2 mph match 30 minutes over that
        // distance.
        assertEquals("3.11 mile", text(result.getWindow().getDecorView(), R.id.distanceTv));
        assertTrue(items(result), items(result).contains(";9'39\" min/mile;6.2 mph;"));
        assertEquals(View.GONE, result.mapView.getVisibility());
        // Without a route the container takes no height, and it is gone after sharing too.
        assertEquals(0, result.findViewById(R.id.mapRl).getHeight());

        assertNotNull(share(result));
        assertEquals(View.GONE, result.findViewById(R.id.mapRl).getVisibility());
    }
}
