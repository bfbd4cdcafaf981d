package app.calendar;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The days that hold records of the report being shown, which the report calendar marks.
 * SportDataRepository.getRecordDates replaces them for one data type.
 */
public final class CalendarRecordDates {
    private static final List<LocalDate> recordDates = new ArrayList<>();

    private CalendarRecordDates() {
    }

    public static synchronized void setRecordDates(List<LocalDate> dates) {
        recordDates.clear();
        recordDates.addAll(dates);
    }

    public static synchronized List<LocalDate> getRecordDates() {
        return new ArrayList<>(recordDates);
    }
}
