/*
 * Handles opcode 217. A type 1 packet becomes a new StatusCommand. A reply's raw payload is
 * wrapped in StatusCommand.Body and attached either to the matching pending request or to a new
 * StatusCommand.
 */
package response;

import android.bluetooth.BluetoothDevice;

import app.bluetooth2.ChannelFactory;
import app.protocol.device.StatusCommand;
import app.protocol.packet.BasePacket;
import app.protocol.packet.BaseRequest;
import app.watch2.CommandFactory;

public class StatusParser implements ChannelFactory {
    @Override
    public BaseRequest openChannel(BluetoothDevice bluetoothDevice, BasePacket basePacket) {
        if (basePacket == null) return null;
        if (basePacket.getOpCode() != 217) return null;
        byte[] paramData = basePacket.getParamData();
        if (basePacket.getType() == 1) {
            return new StatusCommand().setOpCodeSn(basePacket.getOpCodeSn());
        } else {
            BaseRequest request = CommandFactory.getInstance().findRequest(bluetoothDevice, basePacket.getOpCode(), basePacket.getOpCodeSn());
            StatusCommand.Body response = new StatusCommand.Body();
            response.setData(paramData);
            BaseRequest command;
            // Both the matched and the new command then receive the same three setters, including
            // the sequence number, so the two paths differ only in which object is returned.
            if (request == null) {
                command = new StatusCommand();
            } else {
                command = (StatusCommand) request;
            }
            command.setResponse(response);
            command.setOpCodeSn(basePacket.getOpCodeSn());
            command.setStatus(basePacket.getStatus());
            return command;
        }
    }
}
