package app.calendar;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The days that hold data of the report being viewed (SportDataRepository.getRecordDates).
 */
public final class CalendarRecordDates {
    private static List<LocalDate> recordDates = new ArrayList<>();

    private CalendarRecordDates() {
    }

    public static void setRecordDates(List<LocalDate> dates) {
        recordDates = dates == null ? new ArrayList<>() : dates;
    }

    public static List<LocalDate> getRecordDates() {
        return recordDates;
    }
}
