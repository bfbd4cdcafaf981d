package listener;

/** Listener type of the Bluetooth API interfaces in app.bluetooth.api; no events are defined on it yet. */
public interface BleConnectionListener {
}
