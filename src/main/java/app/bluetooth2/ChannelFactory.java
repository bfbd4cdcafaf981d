/*
 * openChannel returns a BaseRequest built from a Bluetooth device and an advertisement packet.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothDevice;

import app.protocol.packet.BaseRequest;
import app.protocol.packet.BasePacket;

public interface ChannelFactory {
    BaseRequest openChannel(BluetoothDevice device, BasePacket advertisement);
}
