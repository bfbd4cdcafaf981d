/*
 * Declares how a Date, epoch milliseconds or a Calendar is rendered, either to a new String or
 * appended to a given StringBuffer, and exposes the pattern, time zone and locale behind the
 * output.
 */
package dateformat;

import java.text.FieldPosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public interface DatePrinter {

    String format(Date obj);

    String format(long obj);

    String format(Calendar obj);

    StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos);

    StringBuffer format(Date obj, StringBuffer toAppendTo);

    StringBuffer format(long obj, StringBuffer toAppendTo);

    StringBuffer format(Calendar obj, StringBuffer toAppendTo);

    String getPattern();

    TimeZone getTimeZone();

    Locale getLocale();
}
