/*
 * Handles opcodes 7, 8 and 9. Type 1 packets become commands: 7 reads a one-byte pid and a
 * four-byte app id, while 8 and 9 read a leading count byte and pass the rest to
 * ParseHelper.parseTlvList. Other packets are replies: opcode 7 replies are parsed into a
 * SysInfoResponse only when the packet status is 0, and 8 and 9 keep just the raw payload. Each
 * reply goes onto the pending request that CommandFactory matches, or onto a new command with
 * placeholder data.
 */
package response;

import android.bluetooth.BluetoothDevice;

import app.bluetooth2.ChannelFactory;
import app.model.KeySettingsData;
import app.model.LedSettingsData;
import app.model.TlvSettingsData;
import app.parse.ParseHelper;
import app.protocol.settings.KeySettingsCommand;
import app.protocol.settings.LedSettingsCommand;
import app.protocol.settings.TlvSettingsCommand;
import app.protocol.packet.BasePacket;
import app.protocol.packet.BaseRequest;
import app.protocol.packet.CommonResponse;
import app.protocol.response.SysInfoResponse;
import util.ByteUtils;
import app.watch2.CommandFactory;

import java.util.ArrayList;

public class SettingsParser implements ChannelFactory {
    @Override
    public BaseRequest openChannel(BluetoothDevice bluetoothDevice, BasePacket basePacket) {
        if (basePacket == null) return null;
        int opCode = basePacket.getOpCode();
        if (opCode != 7 && opCode != 8 && opCode != 9) return null;
        byte[] paramData = basePacket.getParamData();
        if (basePacket.getType() == 1) {
            if (opCode == 7) {
                byte pid = 0;
                int appId = 0;
                // Needs at least five bytes: byte 0 is the pid and bytes 1-4 the app id via
                // ByteUtils.bytesToInt. Anything shorter keeps both at 0, and bytes after the
                // fifth are ignored.
                if (null != paramData && paramData.length >= 5) {
                    pid = paramData[0];
                    byte[] appIdBytes = new byte[4];
                    System.arraycopy(paramData, 1, appIdBytes, 0, appIdBytes.length);
                    appId = ByteUtils.bytesToInt(appIdBytes);
                }
                KeySettingsData data = new KeySettingsData(pid, appId);
                return new KeySettingsCommand(data).setOpCodeSn(basePacket.getOpCodeSn());
            } else if (opCode == 8) {
                byte ledCount = -1;
                byte[] bytes = new byte[0];
                if (null != paramData && paramData.length > 0) {
                    ledCount = paramData[0];
                    // The TLV part is everything after the count byte; a one-byte payload gives an
                    // empty array, and the copy is skipped because there is nothing to move.
                    bytes = new byte[paramData.length - 1];
                    if (bytes.length > 0) {
                        System.arraycopy(paramData, 1, bytes, 0, bytes.length);
                    }
                }
                // A null or empty payload reaches this line with count -1 and an empty array for
                // parseTlvList.
                LedSettingsData data = new LedSettingsData(ledCount, ParseHelper.parseTlvList(bytes));
                return new LedSettingsCommand(data).setOpCodeSn(basePacket.getOpCodeSn());
            } else if (opCode == 9) {
                byte ledCount = -1;
                byte[] bytes = new byte[0];
                if (null != paramData && paramData.length > 0) {
                    ledCount = paramData[0];
                    bytes = new byte[paramData.length - 1];
                    if (bytes.length > 0) {
                        System.arraycopy(paramData, 1, bytes, 0, bytes.length);
                    }
                }
                // Same layout as opcode 8, but the result goes into TlvSettingsData.
                TlvSettingsData data = new TlvSettingsData(ledCount, ParseHelper.parseTlvList(bytes));
                return new TlvSettingsCommand(data).setOpCodeSn(basePacket.getOpCodeSn());
            }
        } else {
            BaseRequest request = CommandFactory.getInstance().findRequest(bluetoothDevice, opCode, basePacket.getOpCodeSn());
            if (opCode == 7) {
                SysInfoResponse response = new SysInfoResponse();
                response.setPayload(paramData);
                // The data block is parsed only for status 0; for any other status the response
                // holds just the raw payload.
                if (basePacket.getStatus() == 0) {
                    ParseHelper.parseDataBlock(response, basePacket);
                }
                if (request != null) {
                    KeySettingsCommand command = (KeySettingsCommand) request;
                    command.setStatus(basePacket.getStatus());
                    command.setResponse(response);
                    return command;
                }
                // Placeholder data with pid -1 and app id 0xff for a reply that matches no pending
                // request.
                BaseRequest<KeySettingsData, SysInfoResponse> command = new KeySettingsCommand(new KeySettingsData((byte) -1, 0xff));
                command.setOpCodeSn(basePacket.getOpCodeSn());
                command.setStatus(basePacket.getStatus());
                command.setResponse(response);
                return command;
            } else if (opCode == 8) {
                CommonResponse response = new CommonResponse();
                response.setPayload(paramData);
                if (request != null) {
                    LedSettingsCommand command = (LedSettingsCommand) request;
                    command.setStatus(basePacket.getStatus());
                    command.setResponse(response);
                    return command;
                }
                BaseRequest<LedSettingsData, CommonResponse> command = new LedSettingsCommand(new LedSettingsData((byte) -1, new ArrayList<>()));
                command.setOpCodeSn(basePacket.getOpCodeSn());
                command.setStatus(basePacket.getStatus());
                command.setResponse(response);
                return command;
            } else if (opCode == 9) {
                CommonResponse response = new CommonResponse();
                response.setPayload(paramData);
                if (request != null) {
                    TlvSettingsCommand command = (TlvSettingsCommand) request;
                    command.setStatus(basePacket.getStatus());
                    command.setResponse(response);
                    return command;
                }
                TlvSettingsCommand command = new TlvSettingsCommand(new TlvSettingsData((byte) -1, new ArrayList<>()));
                command.setOpCodeSn(basePacket.getOpCodeSn());
                command.setStatus(basePacket.getStatus());
                command.setResponse(response);
                return command;
            }
        }
        return null;
    }
}
