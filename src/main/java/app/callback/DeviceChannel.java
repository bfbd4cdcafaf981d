/*
 * Per-device listener contract: connection state, progress counts and typed data arrive tagged
 * with their device, and release frees the channel.
 */
package app.callback;

import android.bluetooth.BluetoothDevice;

public interface DeviceChannel {
    BluetoothDevice getDevice();

    void onStateChanged(BluetoothDevice device, boolean state);

    void onProgress(BluetoothDevice device, int progress, int total);

    void onData(BluetoothDevice device, int type, byte[] data);

    void release();
}
