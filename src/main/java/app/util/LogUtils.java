/*
 * Sends each message to logcat and, once init turns file saving on, queues a timestamped
 * "time|tag|msg" line for one writer thread that appends it to a text file. init sets the static
 * flags and the folder, so messages logged before init go to logcat only. Every level helper
 * funnels into print, which formats the line on the caller's thread and writes it on the executor.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Log facade of the watch libraries: writes to logcat and, once init asks for it, appends each
 * line to <external files>/logcat/<fileName>.txt on one background thread.
 */
public final class LogUtils {
    private static String fileName = "log";
    private static boolean logcat = true;
    private static boolean saveFile = false;
    private static File dir;
    /**
     * A single thread runs the appends one after another, so lines reach the file in call order.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();

    private LogUtils() {
    }

    public static void setFileName(String name) {
        fileName = name;
    }

    public static void init(Context context, boolean isLogcat, boolean isSaveFile) {
        logcat = isLogcat;
        saveFile = isSaveFile;
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; the app's internal
        // files folder is used then.
        dir = new File(base != null ? base : context.getFilesDir(), "logcat");
    }

    public static void log(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        // String.valueOf turns a null message into "null", which Log.println would reject.
        if (logcat) Log.println(priority, tag, String.valueOf(msg));
        if (!saveFile || dir == null) return;
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + "|" + tag + "|" + msg + "\n";
        writer.execute(() -> {
            if (!dir.exists() && !dir.mkdirs()) return;
            // fileName is read when the task runs, so setFileName also moves lines already queued;
            // a failed open or write drops only that line.
            try (FileOutputStream out = new FileOutputStream(new File(dir, fileName + ".txt"), true)) {
                out.write(line.getBytes());
            } catch (Exception ignored) {
            }
        });
    }
}
