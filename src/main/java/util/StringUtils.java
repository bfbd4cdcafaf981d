package util;

import java.util.Locale;

/** Text helper of the RCSP packet layer. */
public class StringUtils {

    public static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }
}
