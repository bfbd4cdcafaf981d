/*
 * Abstract base for Bluetooth event callbacks. Every method has an empty body, so a subclass
 * overrides only the events it handles and the rest are silently dropped; OtaManager's listener
 * overrides three.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import error.BleError;

import scan.CommandFailure;

public abstract class BleEventListener {
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {}
    public void onConnectionStateChanged(BluetoothDevice device, int status) {}
    public void onDataReceived(BluetoothDevice device, byte[] data) {}
    public void onDeviceDiscovered(BluetoothDevice device, CommandFailure bleScanMessage) {}
    public void onBleStateChanged(boolean bBle, boolean bStart) {}
    public void onEnabledChanged(boolean bEnabled) {}
    public void onError(BleError error) {}
    public void onScanResult(BluetoothDevice device, CommandFailure bleScanMessage) {}
}
