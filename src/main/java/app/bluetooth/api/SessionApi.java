/*
 * Declares a device-independent session status contract: state and activity flags, a timestamped
 * status update, and age or expiry checks, with SessionListener registration from Listenable.
 */
package app.bluetooth.api;

import android.bluetooth.BluetoothDevice;

import listener.SessionListener;

import java.util.ArrayList;

public interface SessionApi extends Listenable<SessionListener> {
	boolean isExpired(long timeout);

	boolean isRunning();

	int getState();

	boolean isBusy();

	boolean isConnected();

	boolean isReady();

	ArrayList<BluetoothDevice> getDevices();

	boolean updateStatus(int status, long timestamp);

	boolean isOlderThan(long age);

	boolean isActive();
}
