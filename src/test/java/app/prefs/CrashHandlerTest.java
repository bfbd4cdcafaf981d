/*
 * Checks that an exception escaping the main looper goes through the app's CrashHandler, which
 * hands it to the previous default handler, reports it to the test server with the app name and
 * version, and writes it to an error log; it also checks that a plain Dt.d line reaches the day's
 * log file. A recording handler serves as the default one for the whole class, and waitFor polls
 * the server log and the files, since reporting and writing finish later.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.norsavo.blewatch.base.Util.Dt;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import network.RetrofitHelper;
import start.AppTest;
import start.Boot;

/** A crash is written to the error log, reported to the server and handed on; log lines reach the day's file. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest extends AppTest {
    /** Plays the system's default handler, which on Android ends the process. */
    static final List<Throwable> handedOn = new ArrayList<>();

    @BeforeClass
    public static void catchUncaught() {
        // Records what reaches the default handler; the assertions read the last entry.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
    }

    @AfterClass
    public static void releaseUncaught() {
        // Removed after the class, so later test classes get no recorder.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Before
    public void setUp() throws Exception {
        // Drops the cached HTTP client and services, so calls are built again for this test.
        RetrofitHelper.okHttpClient = null;
        RetrofitHelper.serviceCache.clear();
        while (FileUtil.getInstance().context != app) Thread.sleep(5);
    }

    @Test
    public void aCrashOnTheMainThreadIsWrittenReportedAndHandedOn() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        new Handler(Looper.getMainLooper()).post(() -> {
            throw new IllegalStateException("boom on the main thread");
        });
        try {
            // Robolectric rethrows the posted exception from idleMainLooper on the test thread, so
            // reaching fail() means nothing was thrown.
            idleMainLooper();
            fail();
        } catch (IllegalStateException e) {
            // What leaves the main looper ends the main thread, whose handler gets it.
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            // The recorder's last exception must be this one, which shows CrashHandler passed it
            // on.
            assertEquals(e, handedOn.get(handedOn.size() - 1));
        }
        // The report line carries the app's name string and the version text; the error file is
        // searched among today's logs only.
        waitFor(() -> server.log.contains("crash report from " + app.getString(com.norsavo.blewatch.base.R.string.name)
                + " 2.5.6: java.lang.IllegalStateException: boom on the main thread"));
        waitFor(() -> logs("error.txt").contains("boom on the main thread"));
    }

    @Test
    public void logLinesLandInTheDaysLogFile() throws Exception {
        Dt.d("a line for the day's log");
        waitFor(() -> logs(".txt").contains("|data****|a line for the day's log"));
    }

    /** The text of today's log files whose names end so. */
    private static String logs(String ending) {
        StringBuilder text = new StringBuilder();
        // A missing directory makes listFiles return null, read here as no files.
        File[] files = new File(FileUtil.getInstance().getDirPath("logcat")).listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            // Names must start with today's date as yyyy-MM-dd- and then hold only digits and
            // dashes up to the ending: with ".txt", a name of digits and dashes plus ".txt"
            // passes, while one ending in "error.txt" does not, since its letters fall outside
            // [0-9-].
            if (name.startsWith(String.format(Locale.US, "%tF-", System.currentTimeMillis()))
                    && name.matches("[0-9-]+" + ending.replace(".", "\\."))) {
                try {
                    text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return text.toString();
    }

    /**
     * Up to 500 rounds of 10 ms with the main looper drained each round, then an assert that fails
     * if the condition never came true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
