/*
 * Adapter for device events with empty bodies for each one: raw data by opcode, connection,
 * status, command errors, responses, name, battery, enabled state, network info and external-flash
 * info. A listener overrides only the events it needs.
 */
package app.watch;

import android.bluetooth.BluetoothDevice;

import app.base.BaseCallback;
import app.protocol.packet.BaseError;
import app.protocol.response.ExternalFlashMsgResponse;

import com.jieli.jl_rcsp.model.device.settings.v0.NetworkInfo;

import device.model.BatteryInfo;

/**
 * Declared abstract even though every method has a body, so it can only be used through
 * subclasses, typically anonymous ones that override a few events.
 */
public abstract class WatchEventAdapter extends BaseCallback {
    public void onData(BluetoothDevice device, int opCode, byte[] data) {
    }

    public void onConnected(BluetoothDevice device) {
    }

    public void onStatus(BluetoothDevice device, int status) {
    }

    public void onError(int cmd) {
    }

    public void onResponse(BluetoothDevice device, BaseError error){}

    public void onNameChanged(BluetoothDevice device, String name){}

    public void onConfigChanged(BluetoothDevice device, BatteryInfo info){}

    public void onStateChanged(BluetoothDevice device, boolean isEnabled){}

    public void onNetworkInfo(BluetoothDevice device, NetworkInfo info){}

    public void onDeviceInfo(BluetoothDevice device, ExternalFlashMsgResponse response){}

}
