package listener;

/**
 * The picker's submit: the selected position of each of its three wheels.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int option1, int option2, int option3);
}
