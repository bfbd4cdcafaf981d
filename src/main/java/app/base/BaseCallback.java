/*
 * An abstract base for watch-link listeners, with one empty method per event. Subclasses override
 * only the events they need. Because it is a class, not an interface, a listener extending it
 * cannot extend another class.
 */
package app.base;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.device.settings.v0.NetworkInfo;

import app.protocol.packet.BaseError;
import app.protocol.packet.BaseRequest;
import app.protocol.response.ExternalFlashMsgResponse;
import device.model.BatteryInfo;

/**
 * Events of a watch link (connection, init, data, errors, battery, network). Every event has an
 * empty body, so a listener overrides only what it needs.
 */
public abstract class BaseCallback {
    public void onMandatoryUpgrade(BluetoothDevice device) {
    }

    public void onWatchSystemInit(int result) {
    }

    public void onWatchConnection(BluetoothDevice device, int status) {
    }

    public void onDeviceConnection(BluetoothDevice device, int status) {
    }

    /**
     * The channel number and raw bytes are passed as received, with no decoding at this level.
     */
    public void onReceiveDeviceData(BluetoothDevice device, int channel, byte[] data) {
    }

    public void onReceiveDeviceConfig(BluetoothDevice device, ExternalFlashMsgResponse config) {
    }

    public void onReceiveDeviceState(BluetoothDevice device, BaseRequest request) {
    }

    public void onReceiveDeviceRequest(BluetoothDevice device, BaseRequest request) {
    }

    public void onReceiveDeviceError(BluetoothDevice device, BaseError error) {
    }

    public void onReceiveDeviceStateOk(BluetoothDevice device, boolean result) {
    }

    public void onDeviceNotify(BluetoothDevice device) {
    }

    public void onDeviceChanged(BluetoothDevice device) {
    }

    public void onDeviceError(BluetoothDevice device, BaseError error) {
    }

    public void onReceiveDeviceMessage(BluetoothDevice device, String message) {
    }

    public void onReceiveBatteryInfo(BluetoothDevice device, BatteryInfo batteryInfo) {
    }

    public void onReceiveDeviceFlag(BluetoothDevice device, boolean flag) {
    }

    public void onReceiveNetworkInfo(BluetoothDevice device, NetworkInfo networkInfo) {
    }
}
