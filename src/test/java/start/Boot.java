package start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import account.AccountService;
import app.prefs.AppPrefs;
import com.norsavo.login.LoginMainActivity;
import com.norsavo.login.HttpModel.LoginBean;
import network.BaseObserver;
import server.Downloads;
import watch.Watch;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Android starts it: the Application of the manifest, then the launcher Activity (or
 * the Activity class or ARouter path named by -Dstart.target). Not a test: Start runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Boot {

    /** The system's default handler, which the app's crash handler hands a crash on to: it ends the process. */
    @BeforeClass
    public static void systemCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            System.out.println("process ended by " + e);
            System.exit(10);
        });
    }

    @Test
    public void run() throws Exception {
        try {
            start();
        } catch (RuntimeException crash) {
            // What leaves the main looper ends the main thread, whose uncaught handler gets it.
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        }
    }

    private void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.currentThread().setName("main");
        String[] steps = System.getProperty("start.target", "").split(",");
        String target = steps[0];
        String watch = System.getProperty("start.watch", ""), bluetooth = System.getProperty("start.bluetooth", "");
        if (!watch.isEmpty() || !bluetooth.isEmpty()) phone(app, !bluetooth.equals("off"));
        if (!watch.isEmpty()) startWatches(app, watch);
        if ("visitor".equals(System.getProperty("start.login"))) login(app);
        else if (System.getProperty("start.login", "").contains("@")) LoggedIn.as(null, System.getProperty("start.login"), "secret1");
        Activity activity;
        if (target.isEmpty()) {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            activity = follow(open(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher));
        } else if (target.startsWith("/")) {
            ARouter.getInstance().build(target).navigation(app);
            activity = follow(null);
        } else {
            activity = follow(open(Class.forName(target).asSubclass(Activity.class), null));
        }
        for (int i = 1; i < steps.length; i++) {
            show(activity);
            activity = step(activity, steps[i].trim());
        }
        show(activity);
    }

    /**
     * ARouter keeps the Application of its first init in a static field, and a Robolectric sandbox
     * keeps static fields from test to test: this points it at the current test's Application.
     */
    public static void bindRouter(Application app) throws ReflectiveOperationException {
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
    }

    /** -Dstart.records=metric (or imperial): a signed-in user with records in the database (Records). */
    @org.junit.Before
    public void records() {
        String records = System.getProperty("start.records", "");
        if (!records.isEmpty()) Records.saveAll(records.equals("imperial") ? 1 : 0);
    }

    /**
     * Opens each Activity the last one started, as Android would, and returns the one on top.
     * Robolectric hands the started Intents back newest first: they are opened in the order started.
     */
    static Activity follow(Activity current) throws Exception {
        settle();
        List<Intent> pending = started();
        while (!pending.isEmpty()) {
            Intent next = pending.remove(0);
            if (next.getComponent() == null) {
                // A system screen (Bluetooth, settings, permissions): there is none to open here.
                System.out.println("asks the system: " + next.getAction());
                asked.add(next.getAction());
                continue;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity requester = task.isEmpty() ? null : task.get(task.size() - 1).get();
            current = open(cls, next);
            ShadowActivity.IntentForResult forResult = requester == null ? null : shadowOf(requester).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(next)) {
                shadowOf(requester).getNextStartedActivityForResult();
                requesters.put(current, requester);
            }
            settle();
            pending.addAll(started());
        }
        return current;
    }

    /** The Intents started since the last call, oldest first. */
    static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) intents.add(0, i);
        return intents;
    }

    /** Lets the app run for two seconds, as on a phone: the server's answers arrive, delayed work runs. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            downloads();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The phone's download service: what the app asked to download arrives (server.Downloads). */
    static void downloads() {
        try {
            Downloads.complete(RuntimeEnvironment.getApplication());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes target/screens/<Activity>.png and prints the texts on screen, a dialog's last. */
    static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        int width = root.getWidth() > 0 ? root.getWidth() : 1080, height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        if (dialogRoot != null) {
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((width - dialogRoot.getWidth()) / 2f, (height - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
            texts.add("-- dialog --");
            collect(dialogRoot, texts);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + name + " -> " + png.getPath());
        for (String text : texts) System.out.println("  " + text);
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
            toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            System.out.println("  -- toast -- " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    /** Toasts shown up to the last screen printed. */
    static int toasts;

    /** The texts on screen, a showing dialog's after the Activity's. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
            else if (((TextView) view).getHint() != null) texts.add("[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    // ------------------------------------------------------------------ the watch and the phone

    /** The stand-in watches near the phone, started by -Dstart.watch and by the tests. */
    public static final List<Watch> watches = new ArrayList<>();

    /**
     * The phone as a user has it: location on, the app's permissions granted, Bluetooth on or
     * off.
     */
    public static void phone(Application app, boolean bluetooth) {
        // Android names its main thread "main"; the app tells it apart by that name.
        Thread.currentThread().setName("main");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneContacts.class, android.provider.ContactsContract.AUTHORITY);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The phone's speaker plays any sound the app gives it for as long as it lasts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(lasts(app, source), 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
        sounds.clear();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.4934);
        here.setLongitude(-0.0098);
        shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(bluetooth);
        shadowOf(adapter).setState(bluetooth ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
        watches.clear();
        task.clear();
        requesters.clear();
    }

    /** The sounds the app made (Phone.report tells which play). */
    static final List<android.media.MediaPlayer> sounds = new ArrayList<>();

    /** A raw resource (the find-phone ring) lasts as long as its WAV file; another sound (a beep) 200 ms. */
    static int lasts(Application app, org.robolectric.shadows.util.DataSource sound) {
        try {
            String source = (String) field(org.robolectric.shadows.util.DataSource.class, sound, "dataSource");
            if (!source.startsWith("android.resource://")) return 200;
            byte[] header = new byte[44];
            try (java.io.DataInputStream wav = new java.io.DataInputStream(app.getResources().openRawResource(Integer.parseInt(source.substring(source.lastIndexOf('/') + 1))))) {
                wav.readFully(header);
            }
            java.nio.ByteBuffer format = java.nio.ByteBuffer.wrap(header).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            return (int) (format.getInt(40) * 1000L / format.getInt(28));
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One stand-in watch per product named (comma-separated), each under its own address. */
    public static List<Watch> startWatches(Application app, String products) throws Exception {
        for (String product : products.split(",")) {
            String address = String.format("C0:FF:EE:00:00:%02X", watches.size() + 1);
            watches.add(Watch.of(app, product.trim(), address));
            System.out.println("watch stand-in " + product.trim() + " at " + address);
        }
        return watches;
    }

    /** Logs in as a visitor against the server stand-in, the session and user kept by LoginMainActivity's own handler. */
    public static void login(Application app) throws Exception {
        boolean[] done = new boolean[1];
        String phoneId = AppPrefs.getInstance().getDeviceId(app) + UUID.randomUUID();
        java.util.concurrent.atomic.AtomicInteger open = LoggedIn.unanswered();
        try {
            AccountService.getInstance().login("3", "86", "", "", "", phoneId, "1", new BaseObserver<LoginBean>() {
                @Override
                public void handleResult(LoginBean response) {
                    // AppPrefs writes the session to the preferences of the context it was last given.
                    AppPrefs.getInstance().getToken(app);
                    // The login screen's handler keeps the session and the user (with its plan defaults).
                    Robolectric.buildActivity(LoginMainActivity.class).get().loginCallback.handleResult(response);
                    done[0] = true;
                }

                @Override
                public void handleError(Throwable e) {
                    throw new AssertionError("login failed", e);
                }
            });
            // the requests that the login handler starts are answered too
            settle(() -> done[0] && open.get() == 0, 10);
        } finally {
            io.reactivex.plugins.RxJavaPlugins.setOnObservableSubscribe(null);
        }
    }

    /**
     * Lets the phone run for up to seconds of real time (the main looper's clock runs five times
     * as fast), opening each Activity started meanwhile, until until holds.
     */
    public static void settle(BooleanSupplier until, double seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
            downloads();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * One step after the first screen: "click:<text>" taps the view showing text ("<text>@<n>" the
     * n-th; a menu's too; or, for "click:#<id>", the view of that id, e.g. an icon without text;
     * the screen's lists scrolled to it),
     * "photo" picks a photo in
     * the picker the Activity asked for, "wait:<s>"
     * lets s seconds pass, "drop" makes each watch drop its link, "away:<s>" takes each out of range
     * for s seconds; anything else opens that
     * Activity or route. Returns the Activity then on top.
     */
    public static Activity step(Activity activity, String step) throws Exception {
        System.out.println("step " + step);
        if (step.startsWith("click:")) {
            String text = step.substring(6);
            // "click:<text>@<n>": the n-th view that shows it
            int nth = text.matches(".+@\\d+") ? Integer.parseInt(text.substring(text.lastIndexOf('@') + 1)) : 1;
            if (text.matches(".+@\\d+")) text = text.substring(0, text.lastIndexOf('@'));
            View view = scrollTo(activity.getWindow().getDecorView(), text, nth);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (view == null && dialog != null && dialog.isShowing()) view = find(dialog.getWindow().getDecorView(), text);
            android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (view == null && menu != null && menu.isShowing()) view = find(menu.getContentView(), text);
            if (view == null) throw new IllegalStateException("nothing shows " + step.substring(6));
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
        } else if (step.startsWith("wait:")) {
            settle(() -> false, Double.parseDouble(step.substring(5)));
        } else if (step.startsWith("qr:")) {
            showQrCode(activity, step.substring(3));
        } else if (step.equals("photo")) {
            pickPhoto(activity);
        } else if (step.equals("drop")) {
            for (Watch watch : watches) watch.drop();
        } else if (step.startsWith("away:")) {
            for (Watch watch : watches) watch.setInRange(false);
            settle(() -> false, Double.parseDouble(step.substring(5)));
            for (Watch watch : watches) watch.setInRange(true);
        } else if (step.startsWith("watch:")) {
            Phone.watch(step.substring(6));
        } else if (step.startsWith("phone:")) {
            Phone.event((android.app.Application) activity.getApplicationContext(), step.substring(6));
        } else if (step.startsWith("/")) {
            ARouter.getInstance().build(step).navigation(activity);
        } else {
            activity.startActivity(new Intent(activity, Class.forName(step)));
        }
        settle(() -> false, 1);
        Phone.report((android.app.Application) activity.getApplicationContext());
        follow(activity);
        return top();
    }

    /** What the app asked of the system (its screens for permissions, Bluetooth, settings). */
    public static final List<String> asked = new ArrayList<>();

    /** The Activities open, the last on top, as Android's task keeps them. */
    static final List<ActivityController<? extends Activity>> task = new ArrayList<>();

    /** The Activity that started each open one for a result. */
    static final java.util.Map<Activity, Activity> requesters = new java.util.HashMap<>();

    /**
     * Opens an Activity over the one on top, which stops; as Android does, one the manifest makes
     * singleTask (MainActivity) and already open, or one asked for with FLAG_ACTIVITY_SINGLE_TOP
     * and on top, takes the Intent instead, and those over it finish.
     */
    public static Activity open(Class<? extends Activity> cls, Intent intent) {
        boolean singleTop = intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        for (int i = task.size() - 1; i >= 0; i--) {
            Activity open = task.get(i).get();
            if (open.getClass() != cls || open.isFinishing()) continue;
            if (launchMode(cls) != android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK && !(singleTop && i == task.size() - 1)) break;
            for (int above = i + 1; above < task.size(); above++) task.get(above).get().finish();
            Intent given = intent != null ? intent : new Intent(open, cls);
            // On top it pauses for the Intent; under others it is stopped, and resumes once they go.
            if (i == task.size() - 1) task.get(i).pause().newIntent(given).resume();
            else task.get(i).newIntent(given);
            return top();
        }
        if (!task.isEmpty()) task.get(task.size() - 1).pause().stop();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        task.add(controller);
        showSurfaces(controller.get().getWindow().getDecorView());
        return controller.get();
    }

    /** Its window shown, each SurfaceView's surface comes up (Robolectric makes none): a camera preview opens. */
    static void showSurfaces(View view) {
        if (view instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
            holder.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) showSurfaces(((ViewGroup) view).getChildAt(i));
    }

    /** The launch mode the manifest gives cls (standard for one it doesn't name). */
    static int launchMode(Class<? extends Activity> cls) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            return app.getPackageManager().getActivityInfo(new android.content.ComponentName(app, cls), 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException notInManifest) {
            return android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** Destroys the finished Activities on top and resumes the one they uncover. */
    static Activity top() {
        boolean uncovered = false;
        while (task.size() > 1 && task.get(task.size() - 1).get().isFinishing()) {
            Activity done = task.remove(task.size() - 1).pause().stop().destroy().get();
            // An Activity started for a result hands it to the one that asked.
            Activity requester = requesters.remove(done);
            if (requester != null) shadowOf(requester).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            uncovered = true;
        }
        if (uncovered) task.get(task.size() - 1).restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return task.get(task.size() - 1).get();
    }

    /**
     * The system's photo picker, which the Activity asked for (ACTION_PICK or GET_CONTENT), hands
     * it a photo: a picture drawn here (sky, sun, ground).
     */
    public static void pickPhoto(Activity activity) throws Exception {
        ShadowActivity.IntentForResult pick;
        do {
            pick = shadowOf(activity).getNextStartedActivityForResult();
        } while (pick != null && !Intent.ACTION_PICK.equals(pick.intent.getAction()) && !Intent.ACTION_GET_CONTENT.equals(pick.intent.getAction()));
        if (pick == null) throw new IllegalStateException("nothing asks for a photo");
        Bitmap picture = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(100, 170, 230));
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(Color.rgb(250, 210, 60));
        canvas.drawCircle(165, 90, 35, paint);
        paint.setColor(Color.rgb(60, 140, 60));
        canvas.drawRect(0, 210, 240, 320, paint);
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
    }

    /** The scanner screen opened and shown the watch's QR code in the scanner's form, which binds it. */
    public static Activity scanQrCode(Watch watch) throws Exception {
        Activity scanner = open(com.norsavo.user.Activity.search.ScannerActivity.class, null);
        showQrCode(scanner, "https://scan.example/FitRing?mac=" + watch.address + "&name=" + watch.name);
        return scanner;
    }

    /**
     * Holds a QR code of text in front of the phone's camera: the scanner's preview surface comes
     * up (Robolectric draws none) and each preview frame is a picture of the code (NV21, the code
     * in the middle).
     */
    public static void showQrCode(Activity activity, String text) throws Exception {
        View scanner = find(activity.getWindow().getDecorView(), com.journeyapps.barcodescanner.BarcodeView.class);
        TextureView surface = (TextureView) find(scanner, TextureView.class);
        Camera[] camera = new Camera[1];
        settle(() -> (camera[0] = camera(scanner)) != null, 5);
        SurfaceTexture texture = new SurfaceTexture(0);
        surface.setSurfaceTexture(texture);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, surface.getWidth(), surface.getHeight());
        Camera.Size size = camera[0].getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xEB);
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        int left = (size.width - side) / 2, top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 16;
            }
        }
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) {
            shadowOf(camera[0]).invokePreviewCallback(frame);
            settle(() -> false, 0.2);
        }
    }

    /** The camera the scanner opened (zxing-android-embedded keeps it to itself). */
    static Camera camera(View scanner) {
        try {
            Object instance = field(com.journeyapps.barcodescanner.CameraPreview.class, scanner, "cameraInstance");
            Object manager = instance == null ? null : field(instance.getClass(), instance, "cameraManager");
            return manager == null ? null : (Camera) field(manager.getClass(), manager, "camera");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object field(Class<?> cls, Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException generated) {
            return null;
        }
    }

    static View find(View view, String text) {
        return find(view, text, new int[]{1});
    }

    /**
     * The nth view on screen that shows text, each list on it scrolled as a user would (from its
     * top, half its height at a time) until one shows it.
     */
    static View scrollTo(View root, String text, int nth) {
        View view = find(root, text, new int[]{nth});
        List<View> lists = new ArrayList<>();
        scrollables(root, lists);
        for (int i = 0; view == null && i < lists.size(); i++) {
            View list = lists.get(i);
            for (int n = 0; n < 100 && list.canScrollVertically(-1); n++) scroll(list, -list.getHeight());
            for (int n = 0; n < 100 && (view = find(root, text, new int[]{nth})) == null && list.canScrollVertically(1); n++) {
                scroll(list, list.getHeight() / 2);
            }
        }
        return view;
    }

    static void scrollables(View view, List<View> lists) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.canScrollVertically(1) || view.canScrollVertically(-1)) lists.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollables(((ViewGroup) view).getChildAt(i), lists);
        }
    }

    static void scroll(View list, int dy) {
        if (list instanceof android.widget.AbsListView) ((android.widget.AbsListView) list).scrollListBy(dy);
        else list.scrollBy(0, dy);
    }

    /** The left[0]-th visible view, in drawing order, that shows text (or has the id "#<id>"). */
    static View find(View view, String text, int[] left) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if ((view instanceof TextView && ((TextView) view).getText().toString().contains(text))
                || (text.startsWith("#") && text.substring(1).equals(idName(view)))) {
            if (--left[0] == 0) return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, left);
                if (found != null) return found;
            }
        }
        return null;
    }
}
