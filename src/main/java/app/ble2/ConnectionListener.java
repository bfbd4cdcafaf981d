/*
 * Single-method callback reporting a device's connection state as a raw int.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;

public interface ConnectionListener {
    void onConnectionState(BluetoothDevice device, int state);
}
