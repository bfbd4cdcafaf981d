package response;

import android.bluetooth.BluetoothDevice;

import app.bluetooth2.ChannelFactory;
import app.model.PairedData;
import app.protocol.device.PairedDataCommand;
import app.protocol.packet.BasePacket;
import app.protocol.packet.BaseRequest;
import app.protocol.packet.CommonResponse;
import app.watch2.CommandFactory;

/**
 * Handles opcode 14 by splitting the payload into two leading bytes and a trailing data block.
 */
public class PairedDataParser implements ChannelFactory {

    @Override
    public BaseRequest openChannel(BluetoothDevice bluetoothDevice, BasePacket basePacket) {
        if (basePacket == null) return null;
        if (basePacket.getOpCode() != 14) return null;
        byte[] paramData = basePacket.getParamData();
        if (basePacket.getType() == 1) {
            // With fewer than 2 payload bytes, both leading bytes stay -1 and the data is empty. A
            // 2-byte payload also gives empty data, never null.
            byte first = -1, second = -1;
            byte[] paramBytes = new byte[0];
            if (null != paramData && paramData.length > 1) {
                first = paramData[0];
                second = paramData[1];
                if (paramData.length > 2) {
                    paramBytes = new byte[paramData.length - 2];
                    System.arraycopy(paramData, 2, paramBytes, 0, paramBytes.length);
                }
            }
            PairedData data = new PairedData(first, second).setData(paramBytes);
            return new PairedDataCommand(data).setOpCodeSn(basePacket.getOpCodeSn());
        } else {
            BaseRequest request = CommandFactory.getInstance().findRequest(bluetoothDevice, basePacket.getOpCode(), basePacket.getOpCodeSn());
            CommonResponse response = new CommonResponse();
            response.setPayload(paramData);
            if (null != request) {
                PairedDataCommand command = (PairedDataCommand) request;
                command.setStatus(basePacket.getStatus());
                command.setResponse(response);
                return command;
            }
            PairedData data = new PairedData((byte) -1, (byte) -1);
            BaseRequest<PairedData, CommonResponse> command = new PairedDataCommand(data);
            command.setOpCodeSn(basePacket.getOpCodeSn());
            command.setStatus(basePacket.getStatus());
            command.setResponse(response);
            return command;
        }
    }
}
