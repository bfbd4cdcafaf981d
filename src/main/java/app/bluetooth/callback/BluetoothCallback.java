/*
 * Declares every notification a Bluetooth layer can deliver to a listener: adapter and bond
 * changes, the connection lifecycle, GATT service discovery and characteristic reads, writes and
 * notifications, MTU and RSSI readings, command send and response results, and history records. A
 * class implementing it directly must supply every method, and BluetoothCallbackAdapter offers
 * empty defaults for all of them.
 */
package app.bluetooth.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.ParcelUuid;

import com.jieli.bluetooth_connect.bean.history.HistoryRecord;

import java.util.List;
import java.util.UUID;

import error.BleError;
import scan.CommandFailure;

public interface BluetoothCallback {

    void onBondStateChanged(BluetoothDevice device, int bondState);

    void onAdapterStateChanged(boolean isBluetoothOn, boolean isEnableChange);

    void onDeviceConnected(BluetoothDevice device, int status);

    void onConnectStateChanged(boolean isOpenOrFailed, boolean isChangeBle);

    void onDeviceStatusChanged(BluetoothDevice device, int channelType, int status);

    void onDeviceStateChanged(BluetoothDevice device, int deviceState);

    void onUuidsUpdated(BluetoothDevice device, ParcelUuid[] uuids);

    void onInfoReceived(BleError bluetoothError);

    /**
     * Unlike the read and write callbacks, this one carries only the characteristic UUID and no
     * service UUID, so listeners match incoming values on the characteristic alone.
     */
    void onCharacteristicChanged(BluetoothDevice device, UUID characteristic, byte[] value);

    void onCharacteristicWrite(BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID, byte[] value, int status);

    void onMtuChanged(BluetoothDevice device, int mtu);

    void onCharacteristicRead(BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID, byte[] value);

    void onServicesDiscovered(BluetoothDevice device, int status, List<BluetoothGattService> services);

    /**
     * This is the one callback that receives the BluetoothGatt rather than a BluetoothDevice,
     * together with the negotiated interval, latency and timeout.
     */
    void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status);

    void onReadRssi(BluetoothDevice device, int rssi);

    void onConnectionFailed(BluetoothDevice device, int status);

    void onNotifyChanged(BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID, boolean isEnabled);

    void onDeviceReady(BluetoothDevice device);

    void onCommandResponse(BluetoothDevice device, CommandFailure status);

    void onHistoryRecord(int channelType, HistoryRecord record);

    void onCommandSent(BluetoothDevice device, CommandFailure status);

    void onDeviceDisconnected(BluetoothDevice device, int status);
}
