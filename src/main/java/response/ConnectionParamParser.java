/*
 * Handles only opcode 213. A type 1 packet becomes a new FileListCommand. A reply is decoded into
 * a LowLatencySettingsResponse and attached either to the matching pending request or to a new
 * FileListCommand.
 */
package response;

import android.bluetooth.BluetoothDevice;

import app.bluetooth2.ChannelFactory;
import app.device2.FileListCommand;
import app.protocol.packet.BasePacket;
import app.protocol.packet.BaseParameter;
import app.protocol.packet.BaseRequest;
import app.protocol.response.LowLatencySettingsResponse;
import util.ByteUtils;
import app.watch2.CommandFactory;

public class ConnectionParamParser implements ChannelFactory {
    @Override
    public BaseRequest openChannel(BluetoothDevice bluetoothDevice, BasePacket basePacket) {
        if (basePacket == null) return null;
        if (basePacket.getOpCode() != 213) return null;
        byte[] paramData = basePacket.getParamData();
        if (basePacket.getType() == 1) {
            return new FileListCommand().setOpCodeSn(basePacket.getOpCodeSn());
        } else {
            BaseRequest request = CommandFactory.getInstance().findRequest(bluetoothDevice, basePacket.getOpCode(), basePacket.getOpCodeSn());
            // Defaults that apply when the payload is too short: 50 for the interval and 20 for
            // the MTU.
            int connectionInterval = 50;
            int supportMtu = 20;
            // Bytes 0-1 hold the MTU and bytes 2-5 the interval. A 4-byte payload sets only the
            // MTU and keeps the interval at 50. A 1-byte or null payload keeps both defaults.
            if (paramData != null && paramData.length > 1) {
                supportMtu = ByteUtils.bytesToUnsigned(paramData, 0, 2);
                if (paramData.length > 5) {
                    connectionInterval = ByteUtils.bytesToUnsigned(paramData, 2, 4);
                }
            }
            LowLatencySettingsResponse response = new LowLatencySettingsResponse(supportMtu, connectionInterval);
            response.setPayload(paramData);
            // A matched request is cast to FileListCommand and updated in place with the response
            // and the packet status.
            if (request != null) {
                FileListCommand command = (FileListCommand) request;
                command.setResponse(response);
                command.setStatus(basePacket.getStatus());
                return command;
            }
            BaseRequest<BaseParameter, LowLatencySettingsResponse> command = new FileListCommand();
            command.setOpCodeSn(basePacket.getOpCodeSn());
            command.setResponse(response);
            command.setStatus(basePacket.getStatus());
            return command;
        }
    }
}
