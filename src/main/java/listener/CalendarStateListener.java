package listener;

import state.CalendarState;

/**
 * Told when a calendar switches between month and week.
 */
public interface CalendarStateListener {
    void onCalendarStateChange(CalendarState calendarState);
}
