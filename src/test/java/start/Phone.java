package start;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import com.norsavo.blewatch.Activity.main.MainActivity;
import com.norsavo.blewatch.Activity.main.Session;
import com.norsavo.blewatch.base.Service.BleService;
import com.norsavo.blewatch.base.Service.BleServiceController;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.sdk.BluetoothSdkClient;
import com.norsavo.blewatch.base.vm.SportSyncVm;

import app.ble.BleClientHelper;
import app.ble.BleConnectionManager;
import app.prefs.AppPrefs;
import app.prefs.LocationUtil;
import network.RetrofitHelper;
import notification.NotifyListenerService;
import sdk.datatransfer.DataTransferClient;
import server.AppServer;
import watch.AaProtocol;
import watch.Watch;

import static org.robolectric.Shadows.shadowOf;

/**
 * What happens to the phone and on the watch while the app runs: the start's "phone:" and
 * "watch:" steps, and the tests' way to the same.
 */
public final class Phone {
    private static Inbox inbox;
    private static NotifyListenerService listener;

    private Phone() {
    }

    /**
     * phone:sms:&lt;from&gt;:&lt;text&gt; (a text message arrives), phone:call:&lt;number&gt;
     * (a call rings), phone:access (the user gives the app notification access in the system's
     * settings), phone:notify:&lt;package&gt;:&lt;title&gt;:&lt;text&gt; (an app posts a notification).
     */
    public static void event(Application app, String what) {
        String[] p = what.split(":", 4);
        switch (p[0]) {
            case "sms":
                sms(app, p[1], p[2]);
                break;
            case "call":
                app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                        .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                        .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, p[1]));
                break;
            case "access":
                Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                        app.getPackageName() + "/" + NotifyListenerService.class.getName());
                break;
            case "notify":
                notify(app, p[1], p[2], p[3]);
                break;
            default:
                throw new IllegalArgumentException("no phone event " + what);
        }
    }

    /** watch:find, watch:found, watch:music:&lt;key&gt;, watch:camera:&lt;action&gt;, watch:ecg: each stack-A watch. */
    public static void watch(String what) {
        String[] p = what.split(":");
        for (Watch watch : Boot.watches) {
            if (!(watch.protocol instanceof AaProtocol)) continue;
            AaProtocol wearer = (AaProtocol) watch.protocol;
            if (p[0].equals("find") || p[0].equals("found")) wearer.findPhone(p[0].equals("find"));
            else if (p[0].equals("music")) wearer.musicKey(Integer.parseInt(p[1]), p.length > 2 ? Integer.parseInt(p[2]) : 0);
            else if (p[0].equals("camera")) wearer.camera(Integer.parseInt(p[1]));
            else if (p[0].equals("ecg")) wearer.measureEcg();
            else throw new IllegalArgumentException("no watch event " + what);
        }
    }

    /** The sandbox keeps the last process's Bluetooth client, link and service in static fields; a new process has none. */
    public static void newProcess() {
        BleClientHelper.client = null;
        BleConnectionManager.instance = null;
        BleServiceController.INSTANCE.setConnection(null);
        DataTransferClient.Companion.setService(null);
        SportSyncVm.postBleStatus(BleStatus.BLE_NO_CONNECT);
        SportSyncVm.setSyncFlag(false);
        BluetoothSdkClient.getInstance().resetConnectTime();
    }

    /**
     * A new process of the app for a user (Session.signIn) whose stand-in watch of product is
     * bound: the main screen opens, connects and syncs (the app has read every record the watch
     * held). Returns the main screen; the watch is Boot.watches' first.
     */
    public static Activity connectWatch(Application app, AppServer server, String product) throws Exception {
        RetrofitHelper.okHttpClient = null;
        RetrofitHelper.serviceCache.clear();
        newProcess();
        LocationUtil.instance = null;
        Boot.phone(app, true);
        Watch watch = Boot.startWatches(app, product).get(0);
        AppPrefs.getInstance().getToken(app);
        Session.signIn(server, product, watch.address);
        AppPrefs.getInstance().setString(app, SportSyncVm.INSTANCE.getMacKeyPref(), watch.address);
        Activity main = Boot.open(MainActivity.class, null);
        Boot.settle(() -> SportSyncVm.getBleStatus() == BleStatus.BLE_WATCH_CONNECTED, 15);
        if (!watch.isConnected()) throw new IllegalStateException("the watch did not connect");
        Boot.settle(() -> ((AaProtocol) watch.protocol).records.isEmpty(), 15);
        return main;
    }

    /** The app's process ends: its screens and its service go, and the watches out of range. */
    public static void leave(Application app) {
        stopService(app);
        DataTransferClient.Companion.setService(null);
        // Its link goes, and so does a connection it was still making.
        if (BleConnectionManager.instance != null) BleConnectionManager.instance.onBleDisconnected();
        for (Watch w : Boot.watches) w.setInRange(false);
        endApp();
        // Its pending messages and HTTP client go with it (the client keeps this Application).
        BleServiceController.INSTANCE.getHandler().removeCallbacksAndMessages(null);
        RetrofitHelper.okHttpClient = null;
        RetrofitHelper.serviceCache.clear();
    }

    /** The app's service, if it runs, is unbound and stopped (its process ends). */
    public static void stopService(Application app) {
        if (DataTransferClient.Companion.getService() != null) {
            app.unbindService(DataTransferClient.Companion.getInstance().getServiceConnection());
            app.stopService(new Intent(app, BleService.class));
        }
    }

    /** The app's process ends: its screens go (the watch's stay near). */
    public static void endApp() {
        for (int i = Boot.task.size() - 1; i >= 0; i--) Boot.task.get(i).pause().stop().destroy();
        Boot.task.clear();
    }

    /** Photos in the phone's gallery already reported. */
    private static int photos;

    /** Prints what the phone does that shows on no screen: ringing, vibrating, media keys pressed and photos saved since. */
    public static void report(Application app) {
        if (Boot.sounds.stream().anyMatch(s -> shadowOf(s).getState() == ShadowMediaPlayer.State.STARTED)) System.out.println("phone: rings");
        if (shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating()) System.out.println("phone: vibrates");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        for (KeyEvent key : shadowOf(audio).getDispatchedMediaKeyEvents()) {
            if (key.getAction() == KeyEvent.ACTION_DOWN) System.out.println("phone: media key " + KeyEvent.keyCodeToString(key.getKeyCode()));
        }
        shadowOf(audio).clearDispatchedMediaKeyEvents();
        try (Cursor photo = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
            for (photo.moveToPosition(photos - 1); photo.moveToNext(); photos++) System.out.println("phone: photo saved " + new java.io.File(photo.getString(0), photo.getString(1)));
        }
    }

    /** A text message into the phone's inbox (content://sms/inbox), as the system stores it. */
    public static void sms(Application app, String from, String text) {
        if (inbox == null) {
            inbox = new Inbox();
            ShadowContentResolver.registerProviderInternal("sms", inbox);
        }
        inbox.messages.add(new Object[]{inbox.messages.size() + 1L, from, text, System.currentTimeMillis()});
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
    }

    /** A notification an app posts, as the system hands it to the app's listener. */
    public static void notify(Application app, String pkg, String title, String text) {
        if (listener == null) listener = Robolectric.setupService(NotifyListenerService.class);
        Notification notification = new Notification.Builder(app, "messages").setContentTitle(title).setContentText(text).build();
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    /** The phone's SMS store: the messages received, newest last. */
    static class Inbox extends ContentProvider {
        final List<Object[]> messages = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "address", "body", "date"});
            for (int i = messages.size() - 1; i >= 0; i--) cursor.addRow(messages.get(i));
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
