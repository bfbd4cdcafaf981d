package app.device;

/**
 * The cell kinds of the report calendar: CalendarDate's week field holds one of them and
 * DateAdapter uses it as the view type.
 */
public final class ViewTypes {
    public static final int MONTH = 0;
    public static final int DAY = 1;
    public static final int EMPTY = 2;

    public static final int VIEW_TYPE_MONTH = MONTH;
    public static final int VIEW_TYPE_DAY = DAY;
    public static final int VIEW_TYPE_BLANK = EMPTY;

    private ViewTypes() {
    }
}
