package listener;

/**
 * Told of each vertical step while a calendar is dragged between month and week.
 */
public interface OnCalendarScrollingListener {
    void onCalendarScrolling(float dy);
}
