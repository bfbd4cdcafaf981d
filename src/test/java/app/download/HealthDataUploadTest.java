/*
 * Takes one user's health records through the app against the test server: records handed to
 * BleConnectionManager as if from the watch wait as JSON in the upload preference, and a click on
 * the Mine tab's upload icon sends them. A 401 clears the token but keeps the queue, a second
 * login lets the upload succeed and empties it, and a login on an emptied database downloads the
 * records again. The stages must run in this order, since each reads the preference and database
 * state the one before left.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.norsavo.blewatch.Activity.main.MainActivity;
import com.norsavo.blewatch.base.db.dbModel.HeartData;
import com.norsavo.blewatch.base.db.dbModel.HeartData_Table;
import com.norsavo.blewatch.base.db.dbModel.StepData;
import com.norsavo.blewatch.base.db.dbModel.StepData_Table;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.vm.SportSyncVm;
import com.norsavo.login.LoginMainActivity;
import com.norsavo.user.ModuleMain.MineFragment;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ble.BleConnectionManager;
import app.prefs.AppPrefs;
import app.prefs.DateUtil;
import start.AppTest;
import start.Boot;
import start.LoggedIn;

/** Records from the watch wait for the Mine tab's upload, stay when it is refused, come back after login. */
@RunWith(RobolectricTestRunner.class)
public class HealthDataUploadTest extends AppTest {
    @After
    public void disconnect() {
        SportSyncVm.postBleStatus(BleStatus.BLE_NO_CONNECT);
        idleMainLooper();
    }

    @Test
    public void watchRecordsAreUploadedKeptWhenRefusedAndDownloadedAfterLoginOnAFreshInstall() throws Exception {
        UserModel user = LoggedIn.as(server, "upload@example.com", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleMainLooper();
        // Yesterday's start in seconds: one day of 86400 seconds before today's start.
        long yesterday = DateUtil.startOfToday() - 86400;
        ArrayList<StepData> steps = new ArrayList<>();
        steps.add(new StepData(yesterday, 4321, 3000, 120, "08:4321"));
        ArrayList<HeartData> hearts = new ArrayList<>();
        HeartData heart = new HeartData();
        heart.time = yesterday + 3600;
        heart.averageHeart = 72;
        heart.heartArray = "70,72,74";
        hearts.add(heart);
        BleConnectionManager.getInstance2().onStepDataReceived(steps);
        BleConnectionManager.getInstance2().onHeartDataReceived(hearts);
        idleMainLooper();
        SharedPreferences prefs = app.getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE);
        assertTrue(AppPrefs.getInstance().getUploadData(prefs).contains("\"steps\":4321"));
        assertTrue(AppPrefs.getInstance().getUploadData(prefs).contains("\"averageHeart\":72"));

        SportSyncVm.postBleStatus(BleStatus.BLE_WATCH_CONNECTED);
        // Page 2 of the main pager is the Mine tab; selecting it and idling creates the fragment
        // searched for below.
        main.pager.setCurrentItem(2);
        idleMainLooper();
        MineFragment mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) mine = (MineFragment) f;

        // The session has expired on the server: the upload is refused and the records stay.
        AppPrefs.getInstance().saveLoginInfo("expired", user.id);
        mine.getView().findViewById(com.norsavo.user.R.id.updateIv).performClick();
        // The refused upload shows up as an emptied token; waiting on that, not on the click,
        // gives the network call time to return.
        waitFor(() -> AppPrefs.getInstance().getToken(app).isEmpty());
        idleMainLooper();
        assertTrue(server.log.contains("data/upload -> 401 token missing or expired"));
        assertTrue(AppPrefs.getInstance().getUploadData(prefs).contains("\"steps\":4321"));

        LoggedIn.as(server, "upload@example.com", "secret1");
        mine.getView().findViewById(com.norsavo.user.R.id.updateIv).performClick();
        waitFor(() -> server.log.contains("data/upload -> 200"));
        // The queue empties only after a 200 upload, and possibly after the log line, so it gets
        // its own wait.
        waitFor(() -> AppPrefs.getInstance().getUploadData(prefs).isEmpty());

        // A fresh install: nothing on the phone, then the login screen brings the records back.
        SQLite.delete().from(StepData.class).execute();
        SQLite.delete().from(HeartData.class).execute();
        // Clearing the login along with both tables leaves nothing for this user on the phone.
        AppPrefs.getInstance().saveLoginInfo("", -1L);
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ((EditText) login.findViewById(com.norsavo.login.R.id.userEt)).setText("upload@example.com");
        ((EditText) login.findViewById(com.norsavo.login.R.id.pswEt)).setText("secret1");
        ((CheckBox) login.findViewById(com.norsavo.login.R.id.checkbox)).setChecked(true);
        login.findViewById(com.norsavo.login.R.id.loginTv).performClick();
        // After login the records are fetched with data/get; the user's heart row appearing marks
        // the end of the save.
        waitFor(() -> server.log.contains("data/get -> 200"));
        waitFor(() -> SQLite.select().from(HeartData.class).where(HeartData_Table.userId.is(user.id)).querySingle() != null);
        // Exactly one step record returns, with its timestamp, count and hourly string unchanged,
        // and nothing is queued for upload again.
        List<StepData> got = SQLite.select().from(StepData.class).where(StepData_Table.userId.is(user.id)).queryList();
        assertEquals(1, got.size());
        assertEquals(yesterday, got.get(0).time);
        assertEquals(4321, got.get(0).steps);
        assertEquals("08:4321", got.get(0).dataForHour);
        assertEquals(72, SQLite.select().from(HeartData.class).querySingle().averageHeart);
        assertEquals("", AppPrefs.getInstance().getUploadData(prefs));
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
     * round so posted callbacks run; a condition still false after that fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
