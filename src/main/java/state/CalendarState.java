package state;

/**
 * Whether a calendar shows a whole month or is collapsed to one week.
 */
public enum CalendarState {
    MONTH,
    WEEK
}
