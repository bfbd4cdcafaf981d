package listener;

/**
 * A list row was tapped; position is the adapter position.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
