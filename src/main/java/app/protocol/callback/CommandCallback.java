package app.protocol.callback;

import android.bluetooth.BluetoothDevice;

import app.protocol.packet.BaseError;

/** The answer to one command sent to the watch. */
public interface CommandCallback<T> {
    void onResponse(BluetoothDevice device, T command);

    void onError(BluetoothDevice device, BaseError error);
}
