/*
 * Contract for running OTA on Bluetooth devices: connect, start an OTA with an OtaConfigBuilder
 * and an OtaProgressListener, disconnect, and register or remove NetworkOtaListener instances.
 */
package ota.callback;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.ResultCallback;
import config.OtaConfigBuilder;

public interface OtaController {
    boolean isOtaRunning();
    void connect(BluetoothDevice device, ResultCallback<Boolean> callback);
    void startOta(BluetoothDevice device, OtaConfigBuilder options, OtaProgressListener listener);
    void disconnect(BluetoothDevice device, ResultCallback<Boolean> callback);

    // 组网OTA监听方法
    void addNetworkListener(NetworkOtaListener listener);
    void removeNetworkListener(NetworkOtaListener listener);
}
