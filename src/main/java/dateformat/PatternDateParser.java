package dateformat;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateParser;

/** The parser of DateFormatter: commons-lang3's FastDateParser under the project's DateParser. */
public class PatternDateParser extends FastDateParser implements DateParser {

    private static final long serialVersionUID = 1L;

    public PatternDateParser(String pattern, TimeZone timeZone, Locale locale, Date centuryStart) {
        super(pattern, timeZone, locale, centuryStart);
    }
}
