/*
 * Caches the formats a subclass makes in createInstance. getPatternInstance resolves a null zone
 * or locale to the current default and then keys the cache on pattern, zone and locale; the style
 * methods first ask the JDK's DateFormat for the locale's pattern and then take the same path.
 */
package dateformat;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Makes one format per pattern, zone and locale and keeps it. A null zone or locale stands for the
 * default one; a style (DateFormat.FULL..SHORT) is turned into the locale's pattern for it.
 */
public abstract class FormatCache<F extends Format> {

    /**
     * Keys are Arrays.asList lists, which compare element by element, so equal pattern, zone and
     * locale reach one entry.
     */
    private final ConcurrentMap<Object, F> cache = new ConcurrentHashMap<>();

    public abstract F createInstance(String pattern, TimeZone timeZone, Locale locale);

    public F getDefaultInstance() {
        // Short date and short time, in the default locale and zone.
        return getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, null, null);
    }

    public F getPatternInstance(String pattern, TimeZone timeZone, Locale locale) {
        // Defaults are resolved before the key is built, so null and the explicit default share
        // one entry; if the default changes later, new entries are made.
        final TimeZone zone = timeZone != null ? timeZone : TimeZone.getDefault();
        final Locale loc = locale != null ? locale : Locale.getDefault();
        // computeIfAbsent makes each key's format once, even with concurrent callers.
        return cache.computeIfAbsent(Arrays.asList(pattern, zone, loc), key -> createInstance(pattern, zone, loc));
    }

    public F getDateTimeInstance(int dateStyle, int timeStyle, TimeZone timeZone, Locale locale) {
        return getPatternInstance(toPattern(DateFormat.getDateTimeInstance(dateStyle, timeStyle, orDefault(locale))), timeZone, locale);
    }

    public F getDateStyleInstance(int style, TimeZone timeZone, Locale locale) {
        return getPatternInstance(toPattern(DateFormat.getDateInstance(style, orDefault(locale))), timeZone, locale);
    }

    /** The time of day in the given style. */
    public F getStyleInstance(int style, TimeZone timeZone, Locale locale) {
        return getPatternInstance(toPattern(DateFormat.getTimeInstance(style, orDefault(locale))), timeZone, locale);
    }

    private static Locale orDefault(Locale locale) {
        return locale != null ? locale : Locale.getDefault();
    }

    private static String toPattern(DateFormat format) {
        // Only SimpleDateFormat exposes a pattern; any other DateFormat the JDK returns ends in
        // IllegalArgumentException.
        if (!(format instanceof SimpleDateFormat)) {
            throw new IllegalArgumentException("No date time pattern for " + format);
        }
        return ((SimpleDateFormat) format).toPattern();
    }
}
