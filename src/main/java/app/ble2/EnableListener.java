/*
 * Single callback reporting whether an enable request succeeded.
 */
package app.ble2;

public interface EnableListener {
    void onEnableResult(boolean success);
}
