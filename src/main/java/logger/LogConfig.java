package logger;

/**
 * Log hook of the watch libraries: whether they log, and the function their lines go to.
 */
public final class LogConfig {
    public interface Writer {
        void write(String tag, String msg);
    }

    private static boolean enabled;
    private static Writer writer;

    private LogConfig() {
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void setWriter(Writer w) {
        writer = w;
    }

    public static void log(String tag, String msg) {
        if (enabled && writer != null) writer.write(tag, msg);
    }
}
