package text;

/** Formats values for log lines: a missing value shows as empty text. */
public class TextFormatter {
    private static final TextFormatter INSTANCE = new TextFormatter();

    public static TextFormatter getInstance() {
        return INSTANCE;
    }

    public String format(String text) {
        return text == null ? "" : text.trim();
    }
}
