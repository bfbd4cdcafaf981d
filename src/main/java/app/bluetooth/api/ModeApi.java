/*
 * Declares per-device mode and level control plus state queries, with ModeListener registration
 * from Listenable.
 */
package app.bluetooth.api;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.IntRange;

import listener.ModeListener;

public interface ModeApi extends Listenable<ModeListener> {
	boolean isDeviceBusy(BluetoothDevice device);

	boolean isDeviceAllowed(BluetoothDevice device);

	boolean setDeviceMode(BluetoothDevice device, @IntRange(from = 0L, to = 2L) int mode);

	boolean isDeviceDetected(BluetoothDevice device);

	boolean setDeviceLevel(BluetoothDevice device, @IntRange(from = 0L, to = 2L) int level);

	boolean isDeviceLocked(BluetoothDevice device);

	boolean isDeviceConfigured(BluetoothDevice device);

	boolean isDeviceUnlocked(BluetoothDevice device);
}
