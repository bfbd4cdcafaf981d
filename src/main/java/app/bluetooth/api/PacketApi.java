/*
 * Declares sending raw byte packets to a device, plus device listing, selection, and stop or
 * cancel calls; PacketListener registration comes from Listenable.
 */
package app.bluetooth.api;

import android.bluetooth.BluetoothDevice;

import listener.PacketListener;

import java.util.List;

public interface PacketApi extends Listenable<PacketListener> {
	boolean isDeviceReachable(BluetoothDevice device);

	boolean isDevicePaired(BluetoothDevice device);

	boolean isEnabled();

	boolean sendPacket(BluetoothDevice device, byte[] packetData);

	boolean isDeviceHealthy(BluetoothDevice device);

	List<BluetoothDevice> getDevices();

	void cancelDevice(BluetoothDevice device);

	BluetoothDevice getPrimaryDevice();

	void stopDevice(BluetoothDevice device);

	BluetoothDevice getFirstDevice();
}
