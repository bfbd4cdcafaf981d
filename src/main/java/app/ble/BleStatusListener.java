/*
 * Single-method callback that receives a BleStatus value; BleDeviceHandler.registerListener
 * accepts one under a string tag.
 */
package app.ble;

import com.norsavo.blewatch.base.sdk.BleStatus;

public interface BleStatusListener {
    void onStatusChanged(BleStatus status);
}
