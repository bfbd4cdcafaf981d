/*
 * Handles opcode 2. A type 1 packet becomes an empty TargetFeatureMapCommand. A reply is wrapped
 * in a TargetFeatureMapResponse and attached to the pending request that CommandFactory finds, or
 * to a new command, along with the packet's status.
 */
package response;

import android.bluetooth.BluetoothDevice;

import app.bluetooth2.ChannelFactory;
import app.protocol.target.TargetFeatureMapCommand;
import app.protocol.packet.BasePacket;
import app.protocol.packet.BaseParameter;
import app.protocol.packet.BaseRequest;
import app.protocol.response.TargetFeatureMapResponse;
import util.ByteUtils;
import app.watch2.CommandFactory;

public class DeviceInfoParser implements ChannelFactory {
    @Override
    public BaseRequest openChannel(BluetoothDevice bluetoothDevice, BasePacket basePacket) {
        if (basePacket == null) return null;
        if (basePacket.getOpCode() != 2) return null;
        byte[] paramData = basePacket.getParamData();
        if (basePacket.getType() == 1) {
            return new TargetFeatureMapCommand().setOpCodeSn(basePacket.getOpCodeSn());
        } else {
            BaseRequest request = CommandFactory.getInstance().findRequest(bluetoothDevice, basePacket.getOpCode(), basePacket.getOpCodeSn());
            // The raw payload is kept even when it is too short to hold a mask.
            TargetFeatureMapResponse response = new TargetFeatureMapResponse();
            response.setPayload(paramData);
            // The mask comes from the first four bytes via ByteUtils.bytesToInt. With fewer than
            // four bytes, setMask is not called, so the mask keeps the response's own default.
            if (paramData != null && paramData.length >= 4) {
                byte[] bytes1 = new byte[4];
                System.arraycopy(paramData, 0, bytes1, 0, bytes1.length);
                response.setMask(ByteUtils.bytesToInt(bytes1));
            }
            if (request != null) {
                TargetFeatureMapCommand command = (TargetFeatureMapCommand) request;
                command.setStatus(basePacket.getStatus());
                command.setResponse(response);
                return command;
            }
            // A reply that matches no pending request is carried by a fresh command holding the
            // packet's sequence number and status.
            BaseRequest<BaseParameter, TargetFeatureMapResponse> command = new TargetFeatureMapCommand();
            command.setOpCodeSn(basePacket.getOpCodeSn());
            command.setStatus(basePacket.getStatus());
            command.setResponse(response);
            return command;
        }
    }
}
