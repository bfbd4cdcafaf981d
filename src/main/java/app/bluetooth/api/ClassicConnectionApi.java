/*
 * Declares the contract for classic Bluetooth connections per device: bonding through pairDevice
 * and unpairDevice, connecting and disconnecting, profile and SPP state, RSSI and adapter state.
 * Listeners are typed ClassicConnectionListener through Listenable.
 */
package app.bluetooth.api;

import android.bluetooth.BluetoothDevice;

import listener.ClassicConnectionListener;

public interface ClassicConnectionApi extends Listenable<ClassicConnectionListener> {
	boolean isBonded(BluetoothDevice device);

	boolean isConnectedDevice(BluetoothDevice device);

	BluetoothDevice getConnectedDevice();

	int getProfileState(BluetoothDevice device);

	boolean connect(BluetoothDevice device);

	/**
	 * Returns a boolean, unlike BleConnectionApi.disconnect, which is void.
	 */
	boolean disconnect(BluetoothDevice device);

	boolean isSppConnected(BluetoothDevice device);

	boolean pairDevice(BluetoothDevice device);

	boolean unpairDevice(BluetoothDevice device);

	boolean isDeviceReady(BluetoothDevice device);

	int getDeviceState(BluetoothDevice device);

	boolean isAdapterOn();

	int getRssi(BluetoothDevice device);

	BluetoothDevice getActiveDevice2();
}
