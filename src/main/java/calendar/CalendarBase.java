package calendar;

/**
 * Base of the calendar interfaces: a calendar that a CalendarController drives.
 */
public interface CalendarBase {
}
