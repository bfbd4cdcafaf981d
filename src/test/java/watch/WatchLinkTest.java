package watch;

import android.app.Activity;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.Activity.main.MainActivity;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.vm.SportSyncVm;
import com.norsavo.user.Activity.AboutActivity;
import com.norsavo.user.Activity.search.DeviceActivity;
import com.norsavo.user.Activity.search.ScannerActivity;
import com.norsavo.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.ble.BleConnectionManager;
import app.download.SportDataRepository;
import app.prefs.AppPrefs;
import start.AppTest;
import start.Boot;
import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * On stack A: a visitor adds the stand-in watch by search or QR code, the link comes back
 * after a drop and at the next start, and About unbinds it. The phone, the login and the watch start
 * as the start command starts them (start.Boot).
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        mark = server.log.size();
        newProcess();
        Boot.phone(app, true);
        Boot.login(app);
    }

    /** The app's process ends: its service goes, and with it the link (the watches leave). */
    @After
    public void tearDown() throws Exception {
        Phone.stopService(app);
        // nothing of the ended process reconnects when the watches leave
        newProcess();
        for (Watch watch : Boot.watches) watch.setInRange(false);
        Boot.settle(() -> false, 1);
    }

    /** The sandbox keeps the last test's link in static fields; a new process of the app has none. */
    private static void newProcess() {
        // The old process's link goes with it, and so does a connection it was still making.
        if (BleConnectionManager.instance != null) BleConnectionManager.instance.onBleDisconnected();
        Phone.newProcess();
    }

    /** The server's calls of this test. */
    private static long calls(String line) {
        return server.log.subList(mark, server.log.size()).stream().filter(line::equals).count();
    }

    private static int mark;

    private UserModel user() {
        return SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(app));
    }

    private static boolean connected() {
        return SportSyncVm.getBleStatus() == BleStatus.BLE_WATCH_CONNECTED;
    }

    /** Two watches are listed after the search, the one tapped is bound, stored and connected. */
    @Test
    public void searchListsTwoWatchesAndBindsTheOneTapped() throws Exception {
        List<Watch> watches = Boot.startWatches(app, "Watch A1,Watch A1");
        DeviceActivity screen = (DeviceActivity) Boot.open(DeviceActivity.class, null);
        Boot.settle(() -> screen.researchLayout != null && screen.researchLayout.isShown(), 25);

        RecyclerView list = screen.deviceList;
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        String chosen = screen.address;
        Boot.settle(WatchLinkTest::connected, 15);

        assertTrue(connected());
        assertNotNull(chosen);
        Watch bound = watches.get(0).address.equals(chosen) ? watches.get(0) : watches.get(1);
        assertTrue(bound.isConnected());
        assertEquals(1, calls("device/bindDevice -> 200"));
        assertEquals(chosen, user().deviceCode);
        assertEquals("Watch A1", user().product);
        assertEquals(chosen, AppPrefs.getInstance().getString(app, SportSyncVm.INSTANCE.getMacKeyPref()));
        Boot.settle(() -> false, 1);
        assertTrue(Boot.screenTexts(screen).contains(app.getString(R.string.user_pair_success)));
    }

    /** Bluetooth off: the search asks the system to turn Bluetooth on and finds nothing. */
    @Test
    public void bluetoothOffAsksToTurnItOn() throws Exception {
        Boot.phone(app, false);
        Boot.startWatches(app, "Watch A1");
        Activity main = Boot.open(MainActivity.class, null);
        Boot.step(main, "click:Mine");
        Boot.asked.clear();
        Boot.step(main, "click:" + app.getString(R.string.layouts_add_watch));
        assertTrue(Boot.asked.contains("android.bluetooth.adapter.action.REQUEST_ENABLE"));
    }

    /** A QR code of another form is refused; one of the scanner's form binds and connects. */
    @Test
    public void qrCodeOfTheScannersFormBinds() throws Exception {
        Watch watch = Boot.startWatches(app, "Watch A1").get(0);
        Activity screen = Boot.open(ScannerActivity.class, null);

        Boot.showQrCode(screen, "https://example.org/watch?mac=" + watch.address + "&name=Watch A1");
        assertEquals(app.getString(R.string.device_invalided_qr), ShadowToast.getTextOfLatestToast());
        assertEquals(0, calls("device/bindDevice -> 200"));

        screen = Boot.open(ScannerActivity.class, null);
        Boot.showQrCode(screen, "https://scan.example/FitRing?mac=" + watch.address + "&name=Watch A1");
        Boot.settle(WatchLinkTest::connected, 15);
        assertTrue(watch.isConnected());
        assertEquals(watch.address, user().deviceCode);
    }

    /** The Mine tab shows the link and battery; it comes back after a drop, when back in range and at the next start. */
    @Test
    public void linkComesBackAfterADropAndAtTheNextStart() throws Exception {
        Watch watch = Boot.startWatches(app, "Watch A1").get(0);
        Boot.scanQrCode(watch);
        Boot.settle(WatchLinkTest::connected, 15);
        Activity main = Boot.open(MainActivity.class, null);
        Boot.step(main, "click:Mine");
        Boot.settle(() -> Boot.screenTexts(main).contains("80%"), 5);
        assertTrue(Boot.screenTexts(main).toString(), Boot.screenTexts(main).contains(app.getString(R.string.user_connect)));
        assertTrue(Boot.screenTexts(main).contains("80%"));

        watch.drop();
        Boot.settle(() -> watch.connections == 2 && connected(), 15);
        assertEquals(2, watch.connections);
        assertTrue(connected());

        // Away a while as the app tries again, then back: the connection it was making is made.
        watch.setInRange(false);
        Boot.settle(() -> SportSyncVm.getBleStatus() == BleStatus.BLE_CONNECTING, 10);
        Boot.settle(() -> false, 2);
        watch.setInRange(true);
        Boot.settle(() -> watch.connections == 3 && Boot.screenTexts(main).contains(app.getString(R.string.user_connect)), 15);
        assertEquals(3, watch.connections);
        assertTrue(Boot.screenTexts(main).toString(), Boot.screenTexts(main).contains(app.getString(R.string.user_connect)));

        // The next start: the old process and its link are gone; the saved watch, the main screen.
        Phone.stopService(app);
        Boot.settle(() -> !watch.isConnected(), 5);
        newProcess();
        Boot.open(MainActivity.class, null);
        Boot.settle(() -> watch.connections == 4 && connected(), 15);
        assertEquals(4, watch.connections);
        assertTrue(watch.isConnected());
    }

    /** About unbinds the watch on the server, in the database and on the link. */
    @Test
    public void aboutUnbindsTheWatch() throws Exception {
        Watch watch = Boot.startWatches(app, "Watch A1").get(0);
        Boot.scanQrCode(watch);
        Boot.settle(WatchLinkTest::connected, 15);

        Activity about = Boot.open(AboutActivity.class, null);
        Activity top = Boot.step(about, "click:" + app.getString(R.string.user_unbind_tip));
        Boot.step(top, "click:" + app.getString(R.string.user_confirm));
        Boot.settle(() -> !watch.isConnected(), 10);

        assertEquals(1, calls("device/unbindDevice -> 200"));
        assertEquals("", user().deviceCode);
        assertEquals("", AppPrefs.getInstance().getString(app, SportSyncVm.INSTANCE.getMacKeyPref()));
        assertFalse(watch.isConnected());
    }
}
