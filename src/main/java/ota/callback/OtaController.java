package ota.callback;

import android.bluetooth.BluetoothDevice;

import app.callback.OperationCallback;
import app.ota.OtaOptions;

/**
 * Controls OTA on a Bluetooth device; isOtaRunning reports whether an update started here is still
 * in progress.
 */
public interface OtaController {
    boolean isOtaRunning();
    void connect(BluetoothDevice device, OperationCallback<Boolean> callback);
    void startOta(BluetoothDevice device, OtaOptions options, OtaProgressListener listener);
    void disconnect(BluetoothDevice device, OperationCallback<Boolean> callback);

    // 组网OTA监听方法
    void addNetworkListener(NetworkOtaListener listener);
    void removeNetworkListener(NetworkOtaListener listener);
}
