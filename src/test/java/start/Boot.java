package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
        String target = System.getProperty("start.target", "");
        Activity activity;
        if (target.isEmpty()) {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            activity = follow(Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get());
        } else if (target.startsWith("/")) {
            ARouter.getInstance().build(target).navigation(app);
            activity = follow(null);
        } else {
            activity = follow(Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class)).setup().get());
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
                continue;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, next).setup().get();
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
}
