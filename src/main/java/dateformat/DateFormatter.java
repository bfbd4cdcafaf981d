/*
 * Formats and parses dates with one pattern, time zone and locale. Every printing call goes to a
 * PatternDatePrinter and every parsing call to a PatternDateParser, both built from the same
 * settings. The static for* factories go through the shared FACTORY cache, which builds new
 * instances with createInstance; omitted zone or locale arguments reach it as null. Getters,
 * equals, hashCode and toString read only the printer, so the parser's extra century start never
 * shows in them.
 */
package dateformat;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter extends Format implements DateParser, DatePrinter {

    /**
     * Format is Serializable, so changing this value makes instances serialized with the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 2L;

    /**
     * These values are passed unchanged to the FACTORY style lookups.
     */
    public static final int STYLE_0 = 0;
    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;

    /**
     * Shared cache of formatters. The only hook defined here is createInstance, which builds a
     * formatter with no century start through the three-argument constructor.
     */
    public static final FormatCache<DateFormatter> FACTORY = new FormatCache<DateFormatter>() {
        @Override
        public DateFormatter createInstance(final String pattern, final TimeZone seed, final Locale locale) {
            return new DateFormatter(pattern, seed, locale);
        }
    };

    public static DateFormatter forStyle(int style) {
        return FACTORY.getStyleInstance(style, null, null);
    }

    public static DateFormatter forStyle(int style, Locale locale) {
        return FACTORY.getStyleInstance(style, null, locale);
    }

    public static DateFormatter forStyle(int style, TimeZone seed) {
        return FACTORY.getStyleInstance(style, seed, null);
    }

    public static DateFormatter forStyle(int style, TimeZone seed, Locale locale) {
        return FACTORY.getStyleInstance(style, seed, locale);
    }

    public static DateFormatter forDateTimeStyle(int dateStyle, int timeStyle) {
        return FACTORY.getDateTimeInstance(dateStyle, timeStyle, null, null);
    }

    public static DateFormatter forDateTimeStyle(int dateStyle, int timeStyle, Locale locale) {
        return FACTORY.getDateTimeInstance(dateStyle, timeStyle, null, locale);
    }

    /**
     * Unlike its siblings, this overload goes through the four-argument version, which makes the
     * same FACTORY call with a null locale.
     */
    public static DateFormatter forDateTimeStyle(int dateStyle, int timeStyle, TimeZone seed) {
        return forDateTimeStyle(dateStyle, timeStyle, seed, null);
    }

    public static DateFormatter forDateTimeStyle(int dateStyle, int timeStyle, TimeZone seed, Locale locale) {
        return FACTORY.getDateTimeInstance(dateStyle, timeStyle, seed, locale);
    }

    public static DateFormatter forDefault() {
        return FACTORY.getDefaultInstance();
    }

    public static DateFormatter forPattern(String format) {
        return FACTORY.getPatternInstance(format, null, null);
    }

    public static DateFormatter forPattern(String format, Locale locale) {
        return FACTORY.getPatternInstance(format, null, locale);
    }

    public static DateFormatter forPattern(String format, TimeZone seed) {
        return FACTORY.getPatternInstance(format, seed, null);
    }

    public static DateFormatter forPattern(String format, TimeZone seed, Locale locale) {
        return FACTORY.getPatternInstance(format, seed, locale);
    }

    public static DateFormatter forDateStyle(int style) {
        return FACTORY.getDateStyleInstance(style, null, null);
    }

    public static DateFormatter forDateStyle(int style, Locale locale) {
        return FACTORY.getDateStyleInstance(style, null, locale);
    }

    public static DateFormatter forDateStyle(int style, TimeZone seed) {
        return FACTORY.getDateStyleInstance(style, seed, null);
    }

    public static DateFormatter forDateStyle(int style, TimeZone seed, Locale locale) {
        return FACTORY.getDateStyleInstance(style, seed, locale);
    }

    /**
     * Both collaborators are created once in the constructor and never replaced, and each public
     * method forwards to one of them.
     */
    public final PatternDateParser parser;
    public final PatternDatePrinter printer;

    public DateFormatter(final String pattern, final TimeZone timeZone, final Locale locale) {
        this(pattern, timeZone, locale, null);
    }

    /**
     * Only the parser receives centuryStart; the three-argument constructor, and so FACTORY,
     * passes null.
     */
    public DateFormatter(final String pattern, final TimeZone timeZone, final Locale locale, final Date centuryStart) {
        printer = new PatternDatePrinter(pattern, timeZone, locale);
        parser = new PatternDateParser(pattern, timeZone, locale, centuryStart);
    }

    @Override
    public String format(long millis) {
        return printer.format(millis);
    }

    @Override
    public Date parse(String source, ParsePosition pos) {
        return parser.parse(source, pos);
    }

    @Override
    public String format(Date date) {
        return printer.format(date);
    }

    @Override
    public String format(Calendar calendar) {
        return printer.format(calendar);
    }

    @Override
    public StringBuffer format(long millis, StringBuffer buf) {
        return printer.format(millis, buf);
    }

    @Override
    public StringBuffer format(Date date, StringBuffer buf) {
        return printer.format(date, buf);
    }

    /**
     * Not part of DatePrinter; it exposes the printer's formatCalendar directly.
     */
    public StringBuffer formatCalendar(Calendar calendar, StringBuffer buf) {
        return printer.formatCalendar(calendar, buf);
    }

    @Override
    public StringBuffer format(Calendar calendar, StringBuffer buf) {
        return printer.format(calendar, buf);
    }

    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        return printer.format(obj, toAppendTo, pos);
    }

    /**
     * Unlike the ParsePosition overload, this one declares ParseException, which the parser may
     * throw.
     */
    public Date parse(String source) throws ParseException {
        return parser.parse(source);
    }

    /**
     * The one-argument parseObject that DateParser requires is inherited from Format. Format calls
     * this method and throws ParseException when the position's index stays at zero.
     */
    public Object parseObject(String source, ParsePosition pos) {
        return parser.parseObject(source, pos);
    }

    /**
     * Pattern, zone and locale come from the printer alone; the parser was built from the same
     * values.
     */
    public String getPattern() {
        return printer.getPattern();
    }

    public TimeZone getTimeZone() {
        return printer.getTimeZone();
    }

    public Locale getLocale() {
        return printer.getLocale();
    }

    public int getMaxLengthEstimate() {
        return printer.getMaxLengthEstimate();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null.
        if (!(obj instanceof DateFormatter)) {
            return false;
        }

        // Equality and hashCode both rest only on the printer, so two formatters that differ only
        // in centuryStart compare equal.
        final DateFormatter other = (DateFormatter) obj;
        return printer.equals(other.printer);
    }

    @Override
    public int hashCode() {
        return printer.hashCode();
    }

    @Override
    public String toString() {
        // Builds the bracketed text from the printer's pattern, locale and zone ID, in that order,
        // separated by commas.
        return "FastDateFormat[" + printer.getPattern() + "," + printer.getLocale() + "," + printer.getTimeZone().getID() + "]";
    }

}
