/*
 * Declares the eleven callbacks for Bluetooth state, scan, power, bond, parameter, RSSI, command,
 * readiness and info events. Most of them carry the BluetoothDevice concerned.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

import command.Command;
import app.protocol.packet.BaseError;
import model.Frame;

/**
 * None of the methods has a default body, so an implementor must define all eleven or extend
 * DeviceEventAdapter instead.
 */
public interface DeviceListener {

    void onStateChanged(BaseError error);

    void onDeviceConnected(BluetoothDevice device, int state);


    void onScanStateChanged(boolean isSuccess, boolean scan);

    void onDeviceDisconnected(BluetoothDevice device, int status);


    void onPowerChanged(boolean enable, boolean isFinished);


    void onDeviceBondChanged(BluetoothDevice device, int state);


    void onDeviceParamChanged(BluetoothDevice device, int what, int accept);


    void onDeviceRssiChanged(BluetoothDevice device, int rssi);


    void onDeviceCommandReceived(BluetoothDevice device, Command cmd);

    void onDeviceReady(BluetoothDevice device);

    void onDeviceInfoReceived(BluetoothDevice device, Frame frame);

}
