package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import connection.Connection;
import app.protocol.packet.BaseError;

/**
 * Bluetooth gatt controller
 */
public interface GattController {

    /**
     * connect device
     */
    void connectDevice(BluetoothDevice device);

    /**
     * set mtu
     */
    void setMtu(BluetoothDevice device, int mtu);

    /**
     * disconnect device
     */
    void disconnect(BluetoothDevice device);

    /**
     * Get bluetooth gatt
     */
    BluetoothGatt getGatt();

    /**
     * Get bluetooth device
     */
    BluetoothDevice getDevice();

    /**
     * Send response command
     */
    void sendResponse(BluetoothDevice device, byte[] data);

    /**
     * Send notify command
     */
    void sendNotify(BluetoothDevice device, byte[] data);

    /**
     * Send data
     */
    boolean sendData(BluetoothDevice device, byte[] bytes);

    /**
     * Request device information
     */
    void requestInfo(ResultCallback<Connection> callback);

    /**
     * Add callback
     */
    void addCallback(BaseError callBack);

    /**
     * Remove callback
     */
    void removeCallback(BaseError callBack);


    /**
     * Bluetooth interface changes
     */
    void onGattStatus(BluetoothGatt gatt, int status, int newState);
}
