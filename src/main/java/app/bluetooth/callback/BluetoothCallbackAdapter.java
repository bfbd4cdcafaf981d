/*
 * Implements every BluetoothCallback method with an empty body, so a listener can extend it and
 * override only the events it needs. Because the class is abstract, it is only used through
 * subclasses. Several parameter names here differ from the interface, but Java binds arguments by
 * position, so each value still has the meaning the interface gives it.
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

public abstract class BluetoothCallbackAdapter implements BluetoothCallback {
    @Override
    public void onBondStateChanged(BluetoothDevice device, int state) {
    }

    @Override
    public void onAdapterStateChanged(boolean enabled, boolean available) {
    }

    /**
     * The second argument is the interface's connection status even though it is named channel
     * here; an override should read it as a status.
     */
    @Override
    public void onDeviceConnected(BluetoothDevice device, int channel) {

    }

    /**
     * Receives the interface's isOpenOrFailed and isChangeBle flags in that order, despite the
     * isConnected and failed names.
     */
    @Override
    public void onConnectStateChanged(boolean isConnected, boolean failed) {

    }

    @Override
    public void onDeviceStatusChanged(BluetoothDevice device, int type, int code) {
    }

    @Override
    public void onDeviceStateChanged(BluetoothDevice device, int status) {

    }

    @Override
    public void onUuidsUpdated(BluetoothDevice device, ParcelUuid[] uuids) {
    }

    @Override
    public void onInfoReceived(BleError error) {
    }

    @Override
    public void onCharacteristicChanged(BluetoothDevice device, UUID uuidService, byte[] value) {
    }

    /**
     * The last argument is the write status from the interface, not a channel.
     */
    @Override
    public void onCharacteristicWrite(BluetoothDevice device, UUID uuidService, UUID uuidCharacteristic, byte[] value, int channel) {
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu) {
    }

    @Override
    public void onCharacteristicRead(BluetoothDevice device, UUID uuidService, UUID uuidCharacteristic, byte[] value) {
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status, List<BluetoothGattService> serviceList) {
    }

    @Override
    public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {

    }

    @Override
    public void onReadRssi(BluetoothDevice device, int rssi) {
    }

    /**
     * The info argument is the failure status passed by the caller.
     */
    @Override
    public void onConnectionFailed(BluetoothDevice device, int info) {

    }

    /**
     * The uuid and uuid1 parameters are the service UUID and the characteristic UUID, in that
     * order.
     */
    @Override
    public void onNotifyChanged(BluetoothDevice device, UUID uuid, UUID uuid1, boolean enabled) {

    }

    @Override
    public void onDeviceReady(BluetoothDevice device) {
    }

    @Override
    public void onCommandResponse(BluetoothDevice device, CommandFailure bbCmd) {

    }

    /**
     * The hour parameter receives the interface's channelType value.
     */
    @Override
    public void onHistoryRecord(int hour, HistoryRecord recordBean) {
    }

    @Override
    public void onCommandSent(BluetoothDevice device, CommandFailure bbCmd) {

    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device, int status) {

    }
}
