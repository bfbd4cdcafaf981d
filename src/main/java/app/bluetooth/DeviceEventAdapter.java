/*
 * Gives every DeviceListener callback an empty body, so a subclass overrides only the events it
 * handles and ignores the rest. The class is abstract, so it is only used through such subclasses.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

import command.Command;
import app.protocol.packet.BaseError;
import model.Frame;

public abstract class DeviceEventAdapter implements DeviceListener{

    @Override
    public void onStateChanged(BaseError baseError) {
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device, int state) {
    }

    /**
     * These parameter names differ from those in DeviceListener. Only position binds an override,
     * so the first boolean here is the same argument as DeviceListener's first boolean.
     */
    @Override
    public void onScanStateChanged(boolean isEnable, boolean status) {
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device, int state) {
    }

    @Override
    public void onPowerChanged(boolean isEnable, boolean error) {
    }

    @Override
    public void onDeviceBondChanged(BluetoothDevice device, int state) {

    }

    @Override
    public void onDeviceParamChanged(BluetoothDevice device, int type, int status) {
    }

    @Override
    public void onDeviceRssiChanged(BluetoothDevice device, int rssi) {
    }

    @Override
    public void onDeviceCommandReceived(BluetoothDevice device, Command cmd) {
    }

    @Override
    public void onDeviceReady(BluetoothDevice device) {
    }

    @Override
    public void onDeviceInfoReceived(BluetoothDevice device, Frame frame) {
    }
}
