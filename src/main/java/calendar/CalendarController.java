/*
 * Declares the operations a calendar view offers beyond CalendarBase: reading and setting its
 * state, expanding, collapsing and refreshing, registering state-change and scrolling listeners,
 * and turning week-hold and month-stretch on or off.
 */
package calendar;

import listener.CalendarStateListener;
import listener.OnCalendarScrollingListener;
import state.CalendarState;

public interface CalendarController extends CalendarBase {
    CalendarState getCalendarState();

    void expand();

    void collapse();

    void refresh();

    void setCalendarState(CalendarState calendarState);

    void setOnCalendarStateChangedListener(CalendarStateListener calendarStateListener);

    void setOnCalendarScrollingListener(OnCalendarScrollingListener calendarScrollingListener);

    void setWeekHoldEnable(boolean enable);

    void setMonthStretchEnable(boolean enable);
}
