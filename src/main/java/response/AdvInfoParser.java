/*
 * Turns a decoded packet with opcode 192 to 196 into a request object for the device it came from.
 * A type 1 packet gets a new command built from its parameter bytes. Any other type is treated as
 * a reply: it is parsed into a response object and attached to the pending request that
 * CommandFactory finds by device, opcode and sequence number. When no request is pending, the
 * reply goes onto a newly built placeholder command instead. New objects take the packet's
 * sequence number, and replies also take its status.
 */
package response;

import android.bluetooth.BluetoothDevice;

import app.bluetooth2.ChannelFactory;
import app.model.AdvInfoData;
import app.model.BasicInfo;
import app.model.BatteryData;
import app.model.TimeData;
import app.model.VersionData;
import app.parse.ParseHelper;
import app.device2.AdvInfoCommand;
import app.protocol.info.BasicInfoCommand;
import app.device2.BatteryCommand;
import app.device2.TimeCommand;
import app.device2.VersionCommand;
import app.protocol.packet.BasePacket;
import app.protocol.packet.BaseRequest;
import app.protocol.packet.CommonResponse;
import app.protocol.response.BatteryResponse;
import app.protocol.response.SetADVResponse;
import util.ByteUtils;
import app.watch2.CommandFactory;

import com.jieli.jl_rcsp.model.response.ADVInfoResponse;

public class AdvInfoParser implements ChannelFactory {

    @Override
    public BaseRequest openChannel(BluetoothDevice bluetoothDevice, BasePacket basePacket) {
        if (basePacket == null) return null;
        int opCode = basePacket.getOpCode();
        // Only these five opcodes are handled; any other returns null before the payload is read.
        if (opCode != 192 && opCode != 193 && opCode != 194
                && opCode != 195 && opCode != 196)
            return null;
        byte[] paramData = basePacket.getParamData();
        // Type 1 builds a new command from the payload; the else branch handles replies to a
        // command sent earlier.
        if (basePacket.getType() == 1) {
            switch (opCode) {
                case 192: {
                    // The whole payload, which may be null, is handed to VersionData without
                    // parsing here.
                    VersionData data = new VersionData(paramData);
                    return new VersionCommand(data).setOpCodeSn(basePacket.getOpCodeSn());
                }
                case 193: {
                    int isNeedUpdate = 0;
                    // Only the first four bytes are read, converted by ByteUtils.bytesToInt; a
                    // shorter or null payload leaves the value at 0.
                    if (paramData != null && paramData.length >= 4) {
                        byte[] bytes = new byte[4];
                        System.arraycopy(paramData, 0, bytes, 0, bytes.length);
                        isNeedUpdate = ByteUtils.bytesToInt(bytes);
                    }
                    AdvInfoData data = new AdvInfoData(isNeedUpdate);
                    return new AdvInfoCommand(data).setOpCodeSn(basePacket.getOpCodeSn());
                }
                case 194: {
                    BasicInfo basicInfo = new BasicInfo();
                    // ParseHelper fills the BasicInfo from the packet itself rather than from
                    // paramData.
                    ParseHelper.parseDeviceInfo(basicInfo, basePacket);
                    return new BasicInfoCommand(basicInfo).setOpCodeSn(basePacket.getOpCodeSn());
                }
                case 195: {
                    int value = 0;
                    // Only the first byte counts, read unsigned so that 0xFF becomes 255 rather
                    // than -1; a null or empty payload gives 0.
                    if (paramData != null && paramData.length > 0) {
                        value = ByteUtils.toUnsigned(paramData[0]);
                    }
                    BatteryData data = new BatteryData(value);
                    return new BatteryCommand(data).setOpCodeSn(basePacket.getOpCodeSn());
                }
                case 196: {
                    int value = 0;
                    if (paramData != null && paramData.length > 0) {
                        value = ByteUtils.toUnsigned(paramData[0]);
                    }
                    TimeData data = new TimeData(value);
                    return new TimeCommand(data).setOpCodeSn(basePacket.getOpCodeSn());
                }
            }
        } else {
            // Looks up the request awaiting this reply, keyed by device, opcode and sequence
            // number; null when nothing matches.
            BaseRequest request = CommandFactory.getInstance().findRequest(bluetoothDevice, opCode, basePacket.getOpCodeSn());
            switch (opCode) {
                case 192: {
                    // -1 marks a missing result byte, which keeps it apart from every unsigned
                    // byte value from 0 to 255.
                    int result = -1;
                    if (paramData != null && paramData.length > 0) {
                        result = ByteUtils.toUnsigned(paramData[0]);
                    }
                    SetADVResponse response = new SetADVResponse(result);
                    response.setPayload(paramData);
                    if (request != null) {
                        // The pending request for opcode 192 is cast to VersionCommand, updated in
                        // place and returned.
                        VersionCommand command = (VersionCommand) request;
                        command.setStatus(basePacket.getStatus());
                        command.setResponse(response);
                        return command;
                    }
                    // With no pending request, a placeholder VersionCommand with empty data still
                    // carries the reply, the sequence number and the status.
                    VersionData data = new VersionData(new byte[0]);
                    BaseRequest<VersionData, SetADVResponse> command = new VersionCommand(data);
                    command.setOpCodeSn(basePacket.getOpCodeSn());
                    command.setStatus(basePacket.getStatus());
                    command.setResponse(response);
                    return command;
                }
                case 193: {
                    ADVInfoResponse response = new ADVInfoResponse();
                    // The raw payload goes to ADVInfoResponse.e first, then
                    // ParseHelper.parseAdvInfo works on the same response using the device and the
                    // packet.
                    response.e(paramData);
                    ParseHelper.parseAdvInfo(bluetoothDevice, response, basePacket);
                    if (request != null) {
                        AdvInfoCommand command = (AdvInfoCommand) request;
                        command.setStatus(basePacket.getStatus());
                        command.setResponse(response);
                        return command;
                    }
                    AdvInfoData data = new AdvInfoData(0);
                    BaseRequest<AdvInfoData, ADVInfoResponse> command = new AdvInfoCommand(data);
                    command.setOpCodeSn(basePacket.getOpCodeSn());
                    command.setStatus(basePacket.getStatus());
                    command.setResponse(response);
                    return command;
                }
                case 195: {
                    // Unlike the command branch, a missing battery byte gives -1 here, not 0.
                    int value = -1;
                    if (paramData != null && paramData.length > 0) {
                        value = ByteUtils.toUnsigned(paramData[0]);
                    }
                    BatteryResponse response = new BatteryResponse(value);
                    response.setPayload(paramData);
                    if (request != null) {
                        BatteryCommand command = (BatteryCommand) request;
                        command.setStatus(basePacket.getStatus());
                        command.setResponse(response);
                        return command;
                    }
                    BatteryData data = new BatteryData(0);
                    BaseRequest<BatteryData, BatteryResponse> command = new BatteryCommand(data);
                    command.setOpCodeSn(basePacket.getOpCodeSn());
                    command.setStatus(basePacket.getStatus());
                    command.setResponse(response);
                    return command;
                }
                case 196: {
                    // Opcode 196 replies carry no parsed fields, only the raw payload.
                    CommonResponse response = new CommonResponse();
                    response.setPayload(paramData);
                    if (request != null) {
                        TimeCommand command = (TimeCommand) request;
                        command.setStatus(basePacket.getStatus());
                        command.setResponse(response);
                        return command;
                    }
                    TimeData data = new TimeData(0);
                    BaseRequest<TimeData, CommonResponse> command = new TimeCommand(data);
                    command.setOpCodeSn(basePacket.getOpCodeSn());
                    command.setStatus(basePacket.getStatus());
                    command.setResponse(response);
                    return command;
                }
            }
        }
        // A reply with opcode 194 reaches this line, because the reply switch has no case for it,
        // so such packets yield null.
        return null;
    }
}
