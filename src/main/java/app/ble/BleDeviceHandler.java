/*
 * Declares what a connected watch handler offers: raw byte writes, framed commands and packets,
 * variadic settings, event notifications, connection-state queries, teardown, and status updates
 * passed to listeners registered under a string tag.
 */
package app.ble;

import com.polidea.rxandroidble2.RxBleConnection;
import com.norsavo.blewatch.base.sdk.BleStatus;

public interface BleDeviceHandler {
    void writeBytes(byte[] data);

    void sendCommand(final int dateType, final byte deviceType, final int versionCode, final int bagNum, final byte[] data);

    RxBleConnection.RxBleConnectionState getConnectionState();

    void sendPacket(int action, int type, int idIndex, int payloadSize, byte[] payload);

    void sendSettings(int... values);

    void notifyEvent(String pkg, String appName, int queue);

    void onDestroy();

    void updateStatus(BleStatus status);

    void registerListener(String tag, BleStatusListener listener);
}
