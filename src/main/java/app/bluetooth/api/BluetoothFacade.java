/*
 * Declares one wide contract over Bluetooth device handling. It covers bonding and connection
 * queries, GATT access and characteristic writes, MTU and connection priority, and profile
 * connections. It also covers scanning and locally stored history records. Unlike the other
 * interfaces in this package it does not extend Listenable; it declares its own ConnectionCallback
 * setter and getter and its own destroy. Several methods repeat operations from the narrower
 * interfaces under suffixed names such as writeCharacteristic2 and requestMtu2.
 */
package app.bluetooth.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import app.bluetooth.callback.BluetoothCallbackAdapter;
import app.bluetooth.callback.RecordListener;

import com.jieli.bluetooth_connect.bean.history.HistoryRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import connection.ConnectionCallback;

public interface BluetoothFacade {
	boolean isDeviceBonded(BluetoothDevice device);

	boolean isDeviceConnected(BluetoothDevice device);

	BluetoothDevice getRemoteDevice();

	boolean writeCharacteristic2(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data);

	int getConnectionState2(BluetoothDevice device);

	boolean writeData2(BluetoothDevice device, byte[] data);

	void forgetDevice(BluetoothDevice device);

	List<BluetoothDevice> getBondedDevices();

	boolean requestMtu2(BluetoothDevice device, int mtu);

	boolean isServiceReady(BluetoothDevice device);

	String getDeviceLabel(String key);

	boolean connectDevice(BluetoothDevice device);

	boolean hasConnectionSignal(BluetoothDevice device);

	boolean isValidState(int state, long timestamp);

	int getProfileCount(BluetoothDevice device);

	boolean inspectDevice(BluetoothDevice device);

	List<BluetoothDevice> getConnectedDevices2();

	/**
	 * Takes no device, in contrast to getGattFor, which returns the GATT for a given device.
	 */
	BluetoothGatt getGatt();

	void setCallback2(ConnectionCallback callback);

	void disconnectDevice(BluetoothDevice device);

	int getSignal(BluetoothDevice device);

	BluetoothDevice getCurrentDevice();

	boolean isConnecting();

	boolean isDeviceOpened(BluetoothDevice device);

	boolean isDeviceChecked(BluetoothDevice device);

	boolean hasRemoteActive();

	int getStatus();

	/**
	 * sendRequest and removeRequest both take a BluetoothCallbackAdapter and report success as a
	 * boolean; hasPendingRequest takes no argument.
	 */
	boolean sendRequest(BluetoothCallbackAdapter callback);

	boolean hasDeviceActive();

	int getDeviceState2(BluetoothDevice device);

	boolean connectProfile(BluetoothDevice device, int profile);

	void resetEcho();

	BluetoothDevice getTargetDevice();

	boolean hasPendingRequest();

	boolean removeRequest(BluetoothCallbackAdapter callback);

	boolean isDeviceIdle(BluetoothDevice device);

	BluetoothGatt getGattFor(BluetoothDevice device);

	boolean isDeviceClosed(BluetoothDevice device);

	boolean isDeviceStarted(BluetoothDevice device);

	ConnectionCallback getCallback();

	boolean isDeviceUnpaired(BluetoothDevice device);

	void clearState();

	BluetoothDevice getActiveDevice3();

	/**
	 * History records are looked up and updated either by HistoryRecord instance or by name; the
	 * update forms report through a RecordListener instead of a return value.
	 */
	HistoryRecord getRecordByName(String name);

	boolean isTimedOut(long timeout);

	boolean isExpired(long timeout);

	boolean isDeviceUsable(BluetoothDevice device);

	boolean isDeviceAvailable(BluetoothDevice device);

	boolean setConnectionPriority(BluetoothDevice device, int priority);

	boolean preferDevice(BluetoothDevice device);

	void updateRecord(HistoryRecord record, RecordListener listener);

	void updateRecordByName(String name, RecordListener listener);

	boolean isDeviceLinked(BluetoothDevice device);

	List<BluetoothDevice> getDiscoveredDevices();

	/**
	 * Returns the concrete ArrayList type, whereas getDiscoveredDevices and getBondedDevices
	 * return List.
	 */
	ArrayList<BluetoothDevice> getDeviceList();

	void cancelScan();

	/**
	 * destroy and setCallback2 parallel Listenable's destroy and setCallback, though this
	 * interface does not extend it.
	 */
	void destroy();

	boolean sendData(BluetoothDevice device, byte[] data);

	List<HistoryRecord> getLocalRecords();

	boolean isAdapterOn();
}
