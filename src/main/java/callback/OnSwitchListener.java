package callback;

/**
 * A switch row was turned on or off.
 */
public interface OnSwitchListener {
    void onSwitch(boolean value);
}
