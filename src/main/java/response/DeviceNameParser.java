/*
 * Handles opcode 212. A type 1 packet becomes an empty DevMd5Command. In a reply, the first 32
 * bytes are read as a string into a DevMd5Response, which is attached to the matching pending
 * request or to a new DevMd5Command.
 */
package response;

import android.bluetooth.BluetoothDevice;

import app.bluetooth2.ChannelFactory;
import app.protocol.target.DevMd5Command;
import app.protocol.packet.BasePacket;
import app.protocol.packet.BaseParameter;
import app.protocol.packet.BaseRequest;
import app.protocol.response.DevMd5Response;
import app.watch2.CommandFactory;

public class DeviceNameParser implements ChannelFactory {

    @Override
    public BaseRequest openChannel(BluetoothDevice bluetoothDevice, BasePacket basePacket) {
        if (basePacket == null) return null;
        if (basePacket.getOpCode() != 212) return null;
        byte[] paramData = basePacket.getParamData();
        if (basePacket.getType() == 1) {
            return new DevMd5Command().setOpCodeSn(basePacket.getOpCodeSn());
        } else {
            BaseRequest request = CommandFactory.getInstance().findRequest(bluetoothDevice, basePacket.getOpCode(), basePacket.getOpCodeSn());
            // Stays empty when the payload is null or shorter than 32 bytes; bytes after the 32nd
            // are not part of the string but remain in the stored payload.
            String md5Str = "";
            if (null != paramData && paramData.length >= 32) {
                try {
                    // Decoded with the platform default charset; any exception is printed and
                    // leaves the string empty.
                    md5Str = new String(paramData, 0, 32);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DevMd5Response response = new DevMd5Response(md5Str);
            response.setPayload(paramData);
            if (null != request) {
                DevMd5Command command = (DevMd5Command) request;
                command.setResponse(response);
                command.setStatus(basePacket.getStatus());
                return command;
            }
            BaseRequest<BaseParameter, DevMd5Response> command = new DevMd5Command();
            command.setOpCodeSn(basePacket.getOpCodeSn());
            command.setResponse(response);
            command.setStatus(basePacket.getStatus());
            return command;
        }
    }
}
