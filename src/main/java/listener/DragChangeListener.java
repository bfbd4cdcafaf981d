package listener;

/**
 * DragListView moved a row.
 */
public interface DragChangeListener {
    void onChange();
}
