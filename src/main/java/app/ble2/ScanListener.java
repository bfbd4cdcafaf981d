/*
 * Callbacks for a scan starting, stopping and finding devices.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;

public interface ScanListener {
    void onStart();
    void onStop();
    void onDeviceFound(BluetoothDevice device);
}
