/*
 * Declares the contract for a Bluetooth Low Energy connection layer keyed by BluetoothDevice: it
 * covers connection, GATT and subscription queries, characteristic writes, MTU requests and
 * disconnecting. Listener registration and teardown come from Listenable, typed to
 * BleConnectionListener.
 */
package app.bluetooth.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import listener.BleConnectionListener;
import listener.WriteCallback;

import java.util.List;
import java.util.UUID;

public interface BleConnectionApi extends Listenable<BleConnectionListener> {
	boolean isConnected(BluetoothDevice device);

	BluetoothGatt getGatt(BluetoothDevice device);

	BluetoothDevice getActiveDevice();

	boolean isEnabled();

	BluetoothDevice getLastDevice();

	boolean writeCharacteristic(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data);

	boolean isSubscribed(BluetoothDevice device);

	List<BluetoothDevice> getConnectedDevices();

	int getConnectionState(BluetoothDevice device);

	void disconnect(BluetoothDevice device);

	/**
	 * Unlike writeCharacteristic, this reports its outcome through the WriteCallback rather than a
	 * boolean return.
	 */
	void writeData(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, WriteCallback callback);

	boolean isServiceDiscovered(BluetoothDevice device);

	boolean requestMtu(BluetoothDevice device, int mtu);
}
