/*
 * Declares how date text is parsed into a Date or Object, with or without a ParsePosition, and
 * exposes the pattern, time zone and locale the parser uses.
 */
package dateformat;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public interface DateParser {

    Date parse(String source) throws ParseException;

    Object parseObject(String source) throws ParseException;

    Date parse(String source, ParsePosition pos);

    Object parseObject(String source, ParsePosition pos);

    String getPattern();

    TimeZone getTimeZone();

    Locale getLocale();
}
