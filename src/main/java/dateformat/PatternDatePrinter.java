package dateformat;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDatePrinter;

/** The printer of DateFormatter: commons-lang3's FastDatePrinter under the project's DatePrinter. */
public class PatternDatePrinter extends FastDatePrinter implements DatePrinter {

    private static final long serialVersionUID = 1L;

    public PatternDatePrinter(String pattern, TimeZone timeZone, Locale locale) {
        super(pattern, timeZone, locale);
    }

    /** Formats the calendar as it is, in its own zone. */
    public StringBuffer formatCalendar(Calendar calendar, StringBuffer buf) {
        return applyRules(calendar, buf);
    }
}
