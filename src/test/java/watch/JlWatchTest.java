package watch;

import android.app.Activity;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.Activity.main.MainActivity;
import com.norsavo.blewatch.base.Service.BleServiceController;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.vm.SportSyncVm;
import com.norsavo.blewatch.base.vm.SyncStatus;
import com.norsavo.user.Activity.AboutActivity;
import com.norsavo.user.Activity.UpgradeActivity;
import com.norsavo.user.Activity.contact.ContactActivity;
import com.norsavo.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ble.BleClientHelper;
import app.ble.OtaUpdater;
import app.ble2.UpgradeViewModel;
import app.ble2.WatchConnectManager;
import app.ble2.WatchManager;
import app.ota.OtaDataVm;
import app.prefs.AppPrefs;
import network.RetrofitHelper;
import start.AppTest;
import start.Boot;
import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * For a JL watch: bound by its QR code, it is reached through WatchConnectManager
 * (RCSP on ae00 beside the 0xAA service), authenticated by WatchManager with RcspAuth, and its
 * battery and contacts reach the screens. The phone, the login and the watch start as the start
 * command starts them (start.Boot).
 */
@RunWith(RobolectricTestRunner.class)
public class JlWatchTest extends AppTest {
    private Watch watch;
    private RcspProtocol rcsp;

    @Before
    public void setUp() throws Exception {
        newProcess();
        Boot.phone(app, true);
        Boot.login(app);
        watch = Boot.startWatches(app, "Watch J1").get(0);
        rcsp = (RcspProtocol) watch.protocol;
    }

    /** The app's process ends: its service goes, and with it the link (the watch leaves). */
    @After
    public void tearDown() throws Exception {
        Phone.stopService(app);
        newProcess();
        watch.setInRange(false);
        Boot.settle(() -> false, 1);
        WatchConnectManager.getInstance().disconnectRxBle2();
    }

    /** The sandbox keeps the last test's client, link and service in static fields; a new process has none. */
    private static void newProcess() {
        RetrofitHelper.okHttpClient = null;
        RetrofitHelper.serviceCache.clear();
        BleClientHelper.client = null;
        if (UpgradeViewModel.watchManager != null) UpgradeViewModel.watchManager.release();
        UpgradeViewModel.watchManager = null;
        UpgradeViewModel.instance = null;
        OtaUpdater.instance = null;
        OtaDataVm.INSTANCE.setUpgrading(false);
        OtaDataVm.INSTANCE.setWatchInitSucc(false);
        Phone.newProcess();
    }

    private static boolean connected() {
        return SportSyncVm.getBleStatus() == BleStatus.BLE_WATCH_CONNECTED;
    }

    private Activity bindByQrCode() throws Exception {
        Activity scanner = Boot.scanQrCode(watch);
        Boot.settle(JlWatchTest::connected, 20);
        return scanner;
    }

    /** The JL stack connects and authenticates, syncs the clock, and the Mine tab shows the battery, the same after a drop. */
    @Test
    public void jlWatchConnectsAuthenticatesAndShowsItsBattery() throws Exception {
        bindByQrCode();

        assertTrue(connected());
        assertTrue(AppPrefs.getInstance().isJLWatch(app));
        assertTrue(BleServiceController.INSTANCE.getConnection() instanceof WatchConnectManager);
        assertTrue(WatchManager.getInstance().isAuthDevice(WatchConnectManager.getInstance().getConnectedBluetoothDevice()));
        Boot.settle(() -> rcsp.aa.time() > 0, 5);
        assertNotEquals(-1, rcsp.aa.time());

        Activity main = Boot.open(MainActivity.class, null);
        Boot.step(main, "click:Mine");
        assertTrue(Boot.screenTexts(main).toString(), Boot.screenTexts(main).contains(app.getString(R.string.user_connect)));
        rcsp.setBattery(40);
        Boot.settle(() -> Boot.screenTexts(main).contains("40%"), 5);
        assertTrue(Boot.screenTexts(main).toString(), Boot.screenTexts(main).contains("40%"));

        // one battery: the figure stays after a drop, whichever side reports it
        watch.drop();
        Boot.settle(() -> watch.connections == 2 && connected() && Boot.screenTexts(main).contains("40%"), 15);
        Boot.settle(() -> !Boot.screenTexts(main).contains("40%"), 3);
        assertTrue(Boot.screenTexts(main).toString(), Boot.screenTexts(main).contains("40%"));
    }

    /** A watch that answers the challenge wrongly is not kept: the link drops and pairing says so. */
    @Test
    public void wrongChallengeAnswerLeavesTheWatchDisconnected() throws Exception {
        List<BleStatus> seen = new ArrayList<>();
        Observer<SyncStatus> observer = status -> {
            seen.add(status.getBleStatus());
            // the app has dropped the link: the watch is taken away, so its retries find none
            if (status.getBleStatus() == BleStatus.BLE_FAILURE) watch.setInRange(false);
        };
        SportSyncVm.getStatusLiveData().observeForever(observer);
        rcsp.wrongAuthAnswer = true;
        // six refused answers in a row, then the app drops the link
        Activity scanner = Boot.scanQrCode(watch);
        // pairing says so once its 15 s have passed
        Boot.settle(() -> Boot.screenTexts(scanner).contains(app.getString(R.string.bind_connect_fail)), 30);

        assertTrue(watch.connections > 0);
        assertTrue(seen.toString(), seen.contains(BleStatus.BLE_FAILURE));
        assertFalse(seen.contains(BleStatus.BLE_WATCH_CONNECTED));
        assertTrue(Boot.screenTexts(scanner).toString(), Boot.screenTexts(scanner).contains(app.getString(R.string.bind_connect_fail)));
        SportSyncVm.getStatusLiveData().removeObserver(observer);
    }

    /** The watch's contacts are read, two are added from the phone's, the list reordered and one deleted. */
    @Test
    public void contactsAreReadAddedReorderedAndDeleted() throws Exception {
        bindByQrCode();
        ContactActivity screen = (ContactActivity) Boot.open(ContactActivity.class, null);
        Boot.settle(() -> Boot.screenTexts(screen).contains("Home"), 10);
        assertTrue(Boot.screenTexts(screen).toString(), Boot.screenTexts(screen).contains("+4930111222"));

        Boot.step(screen, "click:#rightIv");
        Boot.step(screen, "click:" + app.getString(R.string.layouts_add));
        Boot.step(screen, "click:Anna Berg");
        Boot.step(screen, "click:Ben Okafor");
        Boot.step(screen, "click:" + app.getString(R.string.confirm));
        Boot.settle(() -> rcsp.contacts().size() == 3 && screen.adapter.getItemCount() == 3, 10);
        assertEquals(List.of("Home +4930111222", "Anna Berg +4915112345678", "Ben Okafor +4917698765432"), rcsp.contacts());

        Boot.step(screen, "click:#rightIv");
        Boot.step(screen, "click:" + app.getString(R.string.layouts_sort));
        RecyclerView list = screen.listView;
        list.measure(0, 0);
        list.layout(0, 0, 320, 600);
        screen.adapter.getDraggableModule().onItemDragMoving(list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));
        Boot.step(screen, "click:" + app.getString(R.string.layouts_done));
        Boot.settle(() -> rcsp.contacts().get(2).startsWith("Home"), 10);

        Boot.step(screen, "click:#rightIv");
        Boot.step(screen, "click:" + app.getString(R.string.layouts_delete));
        Boot.step(screen, "click:Anna Berg");
        Boot.step(screen, "click:" + app.getString(R.string.layouts_delete));
        Boot.settle(() -> rcsp.contacts().size() == 2, 10);

        assertEquals(List.of("Ben Okafor +4917698765432", "Home +4930111222"), rcsp.contacts());
        Boot.settle(() -> screen.adapter.getItemCount() == 2, 5);
        assertEquals(List.of("Ben Okafor", "+4917698765432", "Home", "+4930111222"),
                Boot.screenTexts(screen).subList(Boot.screenTexts(screen).size() - 4, Boot.screenTexts(screen).size()));
    }

    private Activity openUpgradeFromAbout() throws Exception {
        Activity about = Boot.open(AboutActivity.class, null);
        Boot.settle(() -> Boot.screenTexts(about).contains(app.getString(R.string.device_firmware_new_tip)), 10);
        assertTrue(Boot.screenTexts(about).toString(), Boot.screenTexts(about).contains(app.getString(R.string.device_firmware_new_tip)));
        Activity upgrade = Boot.step(about, "click:" + app.getString(R.string.device_firmware_new_tip));
        Boot.settle(() -> Boot.screenTexts(upgrade).contains("V2.1.4"), 10);
        assertTrue(Boot.screenTexts(upgrade).toString(), Boot.screenTexts(upgrade).contains("2.1.0"));
        Boot.step(upgrade, "click:" + app.getString(R.string.upgrade_now));
        return upgrade;
    }

    private static float progress() {
        return UpgradeViewModel.getInstance() == null ? 0 : UpgradeViewModel.getInstance().upgradeProgress;
    }

    /** About shows the badge; the package is sent with progress; the watch comes back on the new firmware. */
    @Test
    public void firmwareUpgradeBringsTheWatchToTheNewVersion() throws Exception {
        bindByQrCode();
        Activity upgrade = openUpgradeFromAbout();
        Boot.settle(() -> progress() > 30, 30);
        assertTrue(Boot.screenTexts(upgrade).toString(), Boot.screenTexts(upgrade).stream().anyMatch(t -> t.startsWith("Upgrading firmware ")));

        Boot.settle(() -> "2.1.4".equals(rcsp.aa.firmware) && connected(), 60);
        assertTrue(connected());
        assertTrue(Boot.screenTexts(upgrade).contains(app.getString(R.string.newest_version)));
        Activity about = Boot.open(AboutActivity.class, null);
        Boot.settle(() -> Boot.screenTexts(about).contains("2.1.4"), 10);
        assertTrue(Boot.screenTexts(about).toString(), Boot.screenTexts(about).contains(app.getString(R.string.device_firmware_tip)));
    }

    /** The 4G module: About's row shows the badge; the module's package is sent with progress and the watch restarts on it. */
    @Test
    public void fourGModuleUpgradeBringsTheModuleToTheNewVersion() throws Exception {
        bindByQrCode();
        Activity about = Boot.open(AboutActivity.class, null);
        Boot.settle(() -> Boot.screenTexts(about).contains(app.getString(R.string.device_4g_new_tip)), 10);
        Activity upgrade = Boot.step(about, "click:" + app.getString(R.string.device_4g_new_tip));
        Boot.settle(() -> Boot.screenTexts(upgrade).contains("v1.003.00000"), 10);
        Boot.step(upgrade, "click:" + app.getString(R.string.upgrade_now));
        Boot.settle(() -> Boot.screenTexts(upgrade).stream().anyMatch(t -> t.startsWith("Upgrading firmware ")), 20);
        assertTrue(Boot.screenTexts(upgrade).toString(), Boot.screenTexts(upgrade).stream().anyMatch(t -> t.startsWith("Upgrading firmware ")));

        Boot.settle(() -> "1.3.0".equals(rcsp.module) && connected(), 60);
        assertTrue(connected());
        assertTrue(Boot.screenTexts(upgrade).toString(), Boot.screenTexts(upgrade).contains(app.getString(R.string.newest_version)));
        Activity again = Boot.open(AboutActivity.class, null);
        Boot.settle(() -> Boot.screenTexts(again).contains("v1.003.00000"), 10);
        assertTrue(Boot.screenTexts(again).toString(), Boot.screenTexts(again).contains(app.getString(R.string.device_4g_tip)));
    }

    /** A transfer cut off by the watch's leaving reports its error; the next connection offers the upgrade again, and About, left open under it, then shows the new version. */
    @Test
    public void interruptedUpgradeReportsItsErrorAndIsOfferedAgain() throws Exception {
        bindByQrCode();
        Activity upgrade = openUpgradeFromAbout();
        Boot.settle(() -> progress() > 20, 30);
        watch.drop();
        Boot.settle(() -> Boot.screenTexts(upgrade).contains(app.getString(R.string.ota_disconnect)), 10);
        assertTrue(Boot.screenTexts(upgrade).toString(), Boot.screenTexts(upgrade).contains(app.getString(R.string.ota_disconnect)));
        assertEquals("2.1.0", rcsp.aa.firmware);

        // the app may find the watch again by itself, and then the upgrade screen offers the upgrade
        // (and resumes it); otherwise the main screen, opened, finds it and offers it
        Boot.settle(JlWatchTest::connected, 20);
        Activity offered = Boot.step(upgrade, connected() ? "wait:1" : MainActivity.class.getName());
        assertTrue(String.valueOf(offered), offered instanceof UpgradeActivity);
        Boot.settle(() -> Boot.screenTexts(offered).contains(app.getString(R.string.newest_version)), 60);
        assertTrue(Boot.screenTexts(offered).toString(), Boot.screenTexts(offered).contains(app.getString(R.string.newest_version)));
        assertEquals("2.1.4", rcsp.aa.firmware);
        Boot.settle(JlWatchTest::connected, 20);
        assertTrue(connected());
        // About, left open under the screens the upgrade took, shows the new version once back on top
        Activity about = offered;
        for (int i = 0; i < 4 && !(about instanceof AboutActivity); i++) {
            about.finish();
            about = Boot.step(about, "wait:1");
        }
        Activity back = about;
        Boot.settle(() -> Boot.screenTexts(back).contains("2.1.4"), 10);
        assertTrue(Boot.screenTexts(back).toString(), Boot.screenTexts(back).contains(app.getString(R.string.device_firmware_tip)));
    }
}
