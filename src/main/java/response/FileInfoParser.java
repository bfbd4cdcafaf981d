/*
 * Handles opcodes 22, 23 and 24, and is marked deprecated. Type 1 packets become new commands with
 * data decoded from the payload: for 22 a flag byte, a 4-byte size and a UTF-8 path, and for 23
 * and 24 a single unsigned byte. Other packets are replies, wrapped in FileInfoResponse,
 * FileCountResponse or CommonResponse. A reply is attached to the pending request that
 * CommandFactory matches by device, opcode and sequence number, or to a new command with
 * placeholder data.
 */
package response;

import android.bluetooth.BluetoothDevice;

import app.bluetooth2.ChannelFactory;
import app.model.FileCountData;
import app.model.FileDeleteData;
import app.model.FileInfoData;
import app.protocol.file.FileCountCommand;
import app.protocol.file.FileDeleteCommand;
import app.protocol.file.FileInfoCommand;
import app.protocol.packet.BasePacket;
import app.protocol.packet.BaseRequest;
import app.protocol.packet.CommonResponse;
import app.protocol.response.FileCountResponse;
import app.protocol.response.FileInfoResponse;
import util.ByteUtils;
import app.watch2.CommandFactory;

import java.nio.charset.StandardCharsets;

@Deprecated
public class FileInfoParser implements ChannelFactory {

    @Override
    public BaseRequest openChannel(BluetoothDevice bluetoothDevice, BasePacket basePacket) {
        if (basePacket == null) return null;
        int opCode = basePacket.getOpCode();
        if (opCode != 22 && opCode != 23 && opCode != 24) return null;
        byte[] paramData = basePacket.getParamData();
        if (basePacket.getType() == 1) {
            switch (opCode) {
                case 22: {
                    byte flags = 0;
                    String path = "";
                    int size = 0;
                    // Byte 0 holds the flags, bytes 1-4 the size and the rest the path. The
                    // payload must be longer than 5 bytes, so a 5-byte payload with an empty path
                    // keeps the defaults; a 9-byte payload yields a 4-byte path.
                    if (paramData != null && paramData.length > 5) {
                        flags = paramData[0];
                        size = ByteUtils.bytesToUnsigned(paramData, 1, 4);
                        path = new String(paramData, 5, paramData.length - 5, StandardCharsets.UTF_8);
                    }
                    FileInfoData data = new FileInfoData(path, size);
                    // Only bit 0 of the flags marks a folder, so 0x03 and 0x01 both give true and
                    // 0x02 gives false.
                    data.setFolder((flags & 1) == 1);
                    return new FileInfoCommand(data).setOpCodeSn(basePacket.getOpCodeSn());
                }
                case 23: {
                    int devType = 0;
                    if (paramData != null && paramData.length > 0) {
                        // Read unsigned, so a byte of 0x80 gives 128; a null or empty payload
                        // gives 0.
                        devType = ByteUtils.toUnsigned(paramData[0]);
                    }
                    FileCountData data = new FileCountData(devType);
                    return new FileCountCommand(data).setOpCodeSn(basePacket.getOpCodeSn());
                }
                case 24: {
                    int devType = 0;
                    if (paramData != null && paramData.length > 0) {
                        devType = ByteUtils.toUnsigned(paramData[0]);
                    }
                    FileDeleteData data = new FileDeleteData(devType);
                    return new FileDeleteCommand(data).setOpCodeSn(basePacket.getOpCodeSn());
                }
            }
        } else {
            BaseRequest request = CommandFactory.getInstance().findRequest(bluetoothDevice, opCode, basePacket.getOpCodeSn());
            switch (opCode) {
                case 22: {
                    // FileInfo replies are not decoded here, only stored as raw payload.
                    FileInfoResponse response = new FileInfoResponse();
                    response.setPayload(paramData);
                    if (request != null) {
                        FileInfoCommand command = (FileInfoCommand) request;
                        command.setStatus(basePacket.getStatus());
                        command.setResponse(response);
                        return command;
                    }
                    // Placeholder data for a reply that matches no pending request: path "./" and
                    // size 0.
                    FileInfoData data = new FileInfoData("./", 0);
                    BaseRequest<FileInfoData, FileInfoResponse> command = new FileInfoCommand(data);
                    command.setOpCodeSn(basePacket.getOpCodeSn());
                    command.setStatus(basePacket.getStatus());
                    command.setResponse(response);
                    return command;
                }
                case 23: {
                    // The count is one unsigned byte, so it ranges from 0 to 255; an empty payload
                    // reports 0.
                    int result = 0;
                    if (paramData != null && paramData.length > 0) {
                        result = ByteUtils.toUnsigned(paramData[0]);
                    }
                    FileCountResponse response = new FileCountResponse();
                    response.setPayload(paramData);
                    response.setCount(result);
                    if (request != null) {
                        FileCountCommand command = (FileCountCommand) request;
                        command.setStatus(basePacket.getStatus());
                        command.setResponse(response);
                        return command;
                    }
                    BaseRequest<FileCountData, FileCountResponse> command = new FileCountCommand(new FileCountData(0));
                    command.setOpCodeSn(basePacket.getOpCodeSn());
                    command.setStatus(basePacket.getStatus());
                    command.setResponse(response);
                    return command;
                }
                case 24: {
                    // Delete replies carry no parsed fields, only the raw payload.
                    CommonResponse response = new CommonResponse();
                    response.setPayload(paramData);
                    if (request != null) {
                        FileDeleteCommand command = (FileDeleteCommand) request;
                        command.setStatus(basePacket.getStatus());
                        command.setResponse(response);
                        return command;
                    }
                    BaseRequest<FileDeleteData, CommonResponse> command = new FileDeleteCommand(new FileDeleteData(0));
                    command.setOpCodeSn(basePacket.getOpCodeSn());
                    command.setStatus(basePacket.getStatus());
                    command.setResponse(response);
                    return command;
                }
            }
        }
        return null;
    }
}
