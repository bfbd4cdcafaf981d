/*
 * Runs the main screen of a signed-in user with a bound watch through one Robolectric test, in a
 * fixed order. The test signs in through Session against the AppTest server, then builds and
 * settles MainActivity. It then checks the tab labels, the bound service, a heart-rate record
 * going from DataTransferClient into SportDataRepository, the permission requests the screen
 * started, and the double back press. The started-activity queue is drained only after setup, and
 * the back presses come last because the second one finishes the activity.
 */
package com.norsavo.blewatch.Activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.norsavo.blewatch.base.db.dbModel.HeartData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.download.SportDataRepository;
import app.prefs.DateUtil;
import sdk.datatransfer.DataTransferClient;
import sdk.datatransfer.DataType;
import start.AppTest;
import start.Boot;

import static start.Boot.settle;
import static com.norsavo.blewatch.Activity.main.Session.signIn;

/**
 * The main screen of a user with a watch: three tabs, DataService and BleService running,
 * Bluetooth and location asked for, and back pressed twice to leave.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {
    @Test
    public void tabsServicesPermissionsAndBackTwice() throws Exception {
        // Clears the shared service reference first, so the later non-null check can only pass if
        // this MainActivity set it again.
        DataTransferClient.Companion.setService(null);
        // Turns the shadow Bluetooth adapter on before the activity exists, so the screen sees
        // Bluetooth enabled from its first check.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Must run before the activity is built, so the token, the user and the Watch A1 configs
        // are already saved when the screen starts.
        signIn(server, "Watch A1", "AA:BB:CC:DD:EE:11");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the screen's started work finish, so everything checked below has already happened.
        settle();

        assertEquals(3, main.tabLayout.getTabCount());
        String[] names = {"Healthy", "Sport", "Mine"};
        for (int i = 0; i < 3; i++) {
            // Each tab has a custom view, so the label is read from its tabTv TextView and not
            // from the tab's own text.
            TextView label = main.tabLayout.getTabAt(i).getCustomView().findViewById(com.norsavo.blewatch.R.id.tabTv);
            assertEquals(names[i], label.getText().toString());
        }

        // BleService is bound for the saved watch; DataService stores what the watch sends.
        assertNotNull(DataTransferClient.Companion.getService());
        assertTrue(main.serviceBinded);
        HeartData heart = new HeartData();
        // The record is stamped 600 after the start of today, which keeps it inside today, so the
        // lookup by the day's start finds it.
        heart.time = DateUtil.startOfToday() + 600;
        heart.averageHeart = 66;
        // The record enters only through the client; finding it in the repository shows that a
        // running listener stored it.
        DataTransferClient.getInstance().dispatchData(DataType.HEART_RATE, Collections.singletonList(heart));
        List<HeartData> stored = SportDataRepository.getInstance().getHeartDataOfDay(DateUtil.startOfToday());
        // Only the first entry is checked; an empty list throws IndexOutOfBoundsException instead
        // of failing the assertion.
        assertEquals(66, stored.get(0).averageHeart);

        // The main screen asks for Bluetooth and location (the Healthy tab for location alone).
        List<List<String>> asked = new ArrayList<>();
        // Robolectric queues every activity started on the application; the loop drains that queue
        // until it returns null, and every entry must be a permission request.
        for (Intent ask = shadowOf(app).getNextStartedActivity(); ask != null; ask = shadowOf(app).getNextStartedActivity()) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
            asked.add(Arrays.asList(ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        }
        // contains compares whole lists, so one request must name exactly these five permissions
        // in this order; the list of all requests becomes the failure message.
        assertTrue(asked.toString(), asked.contains(Arrays.asList("android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")));

        // Calls onKeyDown directly with an ACTION_DOWN back event, bypassing key dispatch.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // After the first press the screen must stay open and show only the hint toast.
        assertFalse(main.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // A second press with no wait in between must finish the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
