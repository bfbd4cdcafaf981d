/*
 * Robolectric tests in which a new app process for a user with a bound watch opens the main screen
 * and connects (Phone.connectWatch in the @Before method). Each test then works through the
 * watch's AaProtocol object in both directions: it reads what the app wrote to the watch
 * (settings, goals, forwarded messages, rings) and injects watch events such as find phone, music
 * keys, camera commands and an ECG. The effects are checked on the phone through Robolectric
 * shadows of the vibrator, audio manager and application, and through SportDataRepository and the
 * screens. Boot.settle polls a condition for up to the given seconds; with a condition that is
 * never true it just lets that much time pass.
 */
package watch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.user.Activity.NotificationActivity;
import com.norsavo.user.Activity.camera.CameraActivity;
import com.norsavo.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import app.download.SportDataRepository;
import app.prefs.AppPrefs;
import start.AppTest;
import start.Boot;
import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On stack A: a user whose stand-in watch is bound opens the app; it connects,
 * syncs, and the watch and the phone act on each other.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchDataTest extends AppTest {
    /**
     * The first booted watch's protocol object: its fields are compared with the user's data, and
     * its methods trigger watch-side events.
     */
    private AaProtocol watch;
    private UserModel user;
    private Activity main;

    /** A new process of the app for a user whose watch is bound; the main screen opens and connects. */
    @Before
    public void connect() throws Exception {
        main = Phone.connectWatch(app, server, "Watch A1");
        watch = (AaProtocol) Boot.watches.get(0).protocol;
        // The signed-in user's stored model, used to check that the sync sent this user's own
        // unit, step goal and height.
        user = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(app));
    }

    @After
    public void leave() throws Exception {
        // The process is ended and one more second is let pass, so work still queued from this
        // test has run before the next test starts a fresh process.
        Phone.leave(app);
        Boot.settle(() -> false, 1);
    }

    /** Flips the switch of the notification list's row that shows text. */
    private static void toggle(Activity screen, String text) throws Exception {
        // The list is measured and laid out first because a ListView only creates its row views
        // during layout; without it getChildCount is 0 and no switch is found. At 1600 pixels tall
        // all rows fit, and every row whose title matches is clicked.
        android.widget.ListView list = screen.findViewById(R.id.switchList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (((android.widget.TextView) row.findViewById(R.id.itemTitleTv)).getText().toString().equals(text)) {
                row.findViewById(R.id.itemSw).performClick();
            }
        }
        // Half a second lets the app act on the switch before the caller sends anything that
        // depends on it.
        Boot.settle(() -> false, 0.5);
    }

    /**
     * A depth-first walk that also tests the starting view, returning the matches in tree order.
     */
    private static <T extends android.view.View> java.util.List<T> findAll(android.view.View view, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((android.view.ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    private int count(android.net.Uri uri) {
        try (android.database.Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor counts as zero rows.
            return c == null ? 0 : c.getCount();
        }
    }

    /**
     * Local midnight of today in seconds, the day key the repository queries below are called
     * with.
     */
    private static long today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** The settings reach the watch as the app encodes them; its records land in the database and on the cards. */
    @Test
    public void syncOnConnectSendsTheSettingsAndSavesTheWatchsRecords() throws Exception {
        SportDataRepository repo = SportDataRepository.getInstance();
        long day = today();
        // Waits until one sport record page is saved and the setting keyed 0x33 has reached the
        // watch, then reads everything else the sync wrote.
        Boot.settle(() -> repo.getSportDataPage(1).size() == 1 && watch.settings.containsKey(0x33), 20);

        // The watch clock, set during sync, must be within 5 seconds of the phone's.
        assertTrue(Math.abs(watch.time() - System.currentTimeMillis()) < 5000);
        assertTrue(new String(watch.settings.get(0x39)).startsWith(Locale.getDefault().toLanguageTag()));
        assertEquals(user.unit, watch.settings.get(0x41)[0]);
        assertEquals(user.stepsPlan, watch.stepsGoal);
        assertEquals(user.height, watch.height);
        assertTrue(watch.settings.get(0x33)[0] > 0);

        assertEquals(watch.stepsToday, repo.getStepData(day).steps);
        StringBuilder hours = new StringBuilder();
        // Builds the 24 hourly counts joined by commas with none trailing, e.g. "0,5,..." for
        // hours 0, 1 and on, to match the stored string.
        for (int h = 0; h < 24; h++) hours.append(h == 0 ? "" : ",").append(watch.hourly[h]);
        assertEquals(hours.toString(), repo.getStepData(day).dataForHour);
        assertNotNull(repo.getSleepOfDay(day));
        assertEquals(watch.heartAverage, repo.getHeartDataOfDay(day).get(0).averageHeart);
        assertEquals(watch.spo2, repo.getBloodOxygenOfDay(day).get(0).bloodOxygenData);
        assertEquals(watch.diastolic, repo.getBloodPressureOfDay(day).get(0).dbpDate);
        assertEquals(watch.temperature, repo.getBodyHeatDataOfDay(day).get(0).tempData);

        // An ECG taken now comes in several notifications.
        long synced = repo.getEcgOfDay(day).get(0).time;
        watch.measureEcg();
        Boot.settle(() -> repo.getEcgOfDay(day).get(0).time > synced, 5);
        assertTrue(repo.getEcgOfDay(day).get(0).time > synced);
        // The new record must hold all 48 samples, assembled from several notifications into one
        // comma-separated string.
        assertEquals(48, repo.getEcgOfDay(day).get(0).heart.split(",").length);
        Boot.step(main, "click:Healthy");
        assertTrue(Boot.screenTexts(main).contains(watch.stepsToday + " steps"));
    }

    /** Find phone rings and stops, a music key reaches the media controls, the camera opens, shoots and closes. */
    @Test
    public void actionsStartedOnTheWatchReachThePhone() throws Exception {
        SportWatchAppFunctionConfigDTO config = SportDataRepository.getInstance().getSportConfig(user.id);
        // The camera switch is turned on and saved first, so the watch's camera command opens the
        // camera screen.
        config.cameraSwitch = true;
        config.update();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        watch.findPhone(true);
        Boot.settle(() -> shadowOf(vibrator).isVibrating(), 5);
        Boot.settle(() -> false, 1); // it rings on until found, for as long as its ring lasts
        assertTrue(shadowOf(vibrator).isVibrating());
        watch.findPhone(false);
        Boot.settle(() -> !shadowOf(vibrator).isVibrating(), 5);
        assertFalse(shadowOf(vibrator).isVibrating());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The first media key dispatched for this command must be next track.
        watch.musicKey(3, 0);
        Boot.settle(() -> !shadowOf(audio).getDispatchedMediaKeyEvents().isEmpty(), 5);
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, shadowOf(audio).getDispatchedMediaKeyEvents().get(0).getKeyCode());

        watch.camera(1);
        Intent[] open = new Intent[1];
        // A one-element array carries the started intent out of the lambda, which cannot assign a
        // captured local.
        Boot.settle(() -> (open[0] = shadowOf(app).getNextStartedActivity()) != null, 5);
        assertEquals(CameraActivity.class.getName(), open[0].getComponent().getClassName());
        CameraActivity camera = (CameraActivity) Boot.open(CameraActivity.class, open[0]);
        android.net.Uri photos = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // One shot must add exactly one image row to the media store; camera(0) must then finish
        // the screen.
        watch.camera(2);
        Boot.settle(() -> count(photos) == 1, 5);
        assertEquals(1, count(photos));
        watch.camera(0);
        Boot.settle(camera::isFinishing, 5);
        assertTrue(camera.isFinishing());
    }

    /** Asked to find the phone again while it rings, then stopped: the music volume and the ringer are as the user had them. */
    @Test
    public void findPhoneAskedTwiceThenStoppedPutsBackTheUsersVolumeAndRinger() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A volume and ringer mode the user set are put in place first, so the test can see
        // whether they are restored.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        watch.findPhone(true);
        Boot.settle(() -> shadowOf(vibrator).isVibrating(), 5);
        // The second request comes while the phone is already ringing; after the stop, the volume
        // and ringer must still be the user's 3 and vibrate, not the settings the ringing set.
        watch.findPhone(true);
        Boot.settle(() -> false, 1);
        watch.findPhone(false);
        Boot.settle(() -> !shadowOf(vibrator).isVibrating(), 5);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    /** Find watch in the Mine tab makes the watch ring. */
    @Test
    public void findWatchMakesTheWatchRing() throws Exception {
        Boot.step(main, "click:Mine");
        // The menu, scrolled down to its Find watch row.
        androidx.recyclerview.widget.RecyclerView menu = null;
        // Picks the RecyclerView whose adapter is the device management menu among all views of
        // the window.
        for (androidx.recyclerview.widget.RecyclerView list : findAll(main.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class)) {
            if (list.getAdapter() instanceof com.norsavo.user.Adapter.DeviceManagementAdapter) menu = list;
        }
        menu.measure(0, 0);
        // Laid out 2000 pixels tall so the Find watch row has a view holder;
        // findViewHolderForAdapterPosition gives null for rows not laid out.
        menu.layout(0, 0, 320, 2000);
        // The adapter's items are string resource ids, so the row is found by the Find watch
        // label's id.
        int row = ((com.norsavo.user.Adapter.DeviceManagementAdapter) menu.getAdapter()).items.indexOf(R.string.user_find_watch);
        menu.findViewHolderForAdapterPosition(row).itemView.performClick();
        Boot.settle(() -> watch.rings == 1, 5);
        assertEquals(1, watch.rings);
    }

    /** An SMS, a switched-on app's notification and a call reach the watch; nothing when switched off. */
    @Test
    public void smsNotificationsAndCallsAreForwardedWhileSwitchedOn() throws Exception {
        Phone.event(app, "access");
        // The notification is posted before the screen opens, so its app has a row to switch on.
        Phone.notify(app, "com.example.chat", "Ann", "Hi");
        Activity screen = Boot.open(NotificationActivity.class, null);
        toggle(screen, app.getString(R.string.screens_sms));
        toggle(screen, "com.example.chat");
        Phone.sms(app, "+49170111", "Hello");
        Phone.notify(app, "com.example.chat", "Ann", "See you");
        Boot.settle(() -> watch.shown.size() == 2, 5);
        // Each forwarded entry has the form kind|sender|text: 1 for the SMS, 0 for the app
        // notification with its title and text joined by ": ".
        assertTrue(watch.shown.contains("1|+49170111|Hello"));
        assertTrue(watch.shown.contains("0|com.example.chat|Ann: See you"));

        toggle(screen, "com.example.chat");
        // Posted after the app's switch was turned off again: since the third entry must be the
        // call, reaching a size of 3 also shows that this notification was not forwarded.
        Phone.notify(app, "com.example.chat", "Ann", "Later");
        screen.findViewById(R.id.backIv).performClick();
        Boot.step(screen, "wait:0.1");
        Phone.event(app, "call:+49301234");
        Boot.settle(() -> watch.shown.size() == 3, 5);
        assertEquals("call|+49301234|", watch.shown.get(2));
    }
}
