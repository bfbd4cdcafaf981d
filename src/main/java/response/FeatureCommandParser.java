/*
 * Handles opcodes 4, 5 and 210. Type 1 packets become commands: opcode 4 reads a type, subtype and
 * state triple, opcode 5 reads a level byte and a flag byte into ConfigData, and opcode 210 takes
 * no parameters. Other types are replies, each wrapped in its own response class. A reply is
 * attached to the pending request found through CommandFactory, or to a new command built with
 * fixed placeholder data.
 */
package response;

import android.bluetooth.BluetoothDevice;

import app.bluetooth2.ChannelFactory;
import app.model.ConfigData;
import app.model.ParamData;
import app.protocol.command.ConfigCommand;
import app.protocol.command.ParamCommand;
import app.protocol.command.SimpleCommand;
import app.protocol.packet.BasePacket;
import app.protocol.packet.BaseRequest;
import app.protocol.packet.CommonResponse;
import app.protocol.packet.BaseParameter;
import app.watch2.CommandFactory;
import app.protocol.response.SwitchStateResponse;
import app.protocol.response.DataPayload;

public class FeatureCommandParser implements ChannelFactory {
    @Override
    public BaseRequest openChannel(BluetoothDevice bluetoothDevice, BasePacket basePacket) {
        if (basePacket == null) return null;
        int opCode = basePacket.getOpCode();
        if (opCode != 210 && opCode != 5 && opCode != 4) return null;
        byte[] paramData = basePacket.getParamData();
        if (basePacket.getType() == 1) {
            if (opCode == 4) {
                // Defaults 1, 1 and 16 apply when fewer than two bytes arrive; with exactly two
                // bytes only type and subtype are read, and state stays 1.
                byte state = 1, type = 1, subType = 16;
                if (null != paramData && paramData.length >= 2) {
                    type = paramData[0];
                    subType = paramData[1];
                    if (paramData.length >= 3) {
                        state = paramData[2];
                    }
                }
                ParamData data = new ParamData(type, subType, state);
                return new ParamCommand(data).setOpCodeSn(basePacket.getOpCodeSn());
            } else if (opCode == 5) {
                // The level comes from byte 0 and three switches from the bits of byte 1; a
                // one-byte payload sets the level and leaves every switch off.
                byte level = 0;
                boolean isVibrateEnable = false, isSoundEnable = false, isLedEnable = false;
                if (paramData != null && paramData.length > 0) {
                    level = paramData[0];
                    if (paramData.length > 1) {
                        byte flag = paramData[1];
                        // Bit 0x02 is vibrate, 0x01 sound and 0x04 LED; for example a flag byte of
                        // 0x05 turns on sound and LED and leaves vibrate off.
                        isVibrateEnable = ((flag & 0x02) == 0x02);
                        isSoundEnable = (flag & 0x01) == 0x01;
                        isLedEnable = (flag & 0x04) == 0x04;
                    }
                }
                ConfigData data = new ConfigData().setLevel(level).setSoundEnabled(isSoundEnable)
                        .setVibrateEnabled(isVibrateEnable).setLedEnabled(isLedEnable);
                return new ConfigCommand(data).setOpCodeSn(basePacket.getOpCodeSn());
            } else if (opCode == 210) {
                return new SimpleCommand().setOpCodeSn(basePacket.getOpCodeSn());
            }
        } else {

            // Finds the request this reply answers by device, opcode and sequence number; null
            // when none is pending.
            BaseRequest request = CommandFactory.getInstance().findRequest(bluetoothDevice, opCode, basePacket.getOpCodeSn());
            if (opCode == 4) {
                // Opcode 4 replies are not decoded, only kept as raw payload.
                DataPayload dataPayload = new DataPayload();
                dataPayload.setPayload(paramData);
                if (request != null) {
                    ParamCommand command = (ParamCommand) request;
                    command.setStatus(basePacket.getStatus());
                    command.setResponse(dataPayload);
                    return command;
                }
                // Placeholder data equal to the command-branch defaults: type 1, subtype 0x10 and
                // state 1.
                ParamData data = new ParamData((byte) 1, (byte) 0x10, (byte) 1);
                BaseRequest<ParamData, DataPayload> command = new ParamCommand(data);
                command.setOpCodeSn(basePacket.getOpCodeSn());
                command.setStatus(basePacket.getStatus());
                command.setResponse(dataPayload);
                return command;
            } else if (opCode == 5) {
                SwitchStateResponse response = new SwitchStateResponse();
                boolean hasCharge = false;
                boolean hasIgnition = false;
                boolean hasPlatformVer = false;
                // In a reply, the first byte holds three flags at 0x01, 0x02 and 0x04; for 0x03
                // the first two are true and the third false. A null or empty payload leaves all
                // three false.
                if (null != paramData && paramData.length >= 1) {
                    byte moduleSwitch = paramData[0];
                    hasCharge = ((moduleSwitch & 0x01) == 0x01);
                    hasIgnition = ((moduleSwitch & 0x02) == 0x02);
                    hasPlatformVer = ((moduleSwitch & 0x04) == 0x04);
                }
                response.setPayload(paramData);
                response.setFlagOne(hasCharge);
                response.setFlagTwo(hasIgnition);
                response.setFlagThree(hasPlatformVer);
                if (request != null) {
                    ConfigCommand command = (ConfigCommand) request;
                    command.setStatus(basePacket.getStatus());
                    command.setResponse(response);
                    return command;
                }
                // Placeholder config with only the level set, to 0.
                BaseRequest<ConfigData, SwitchStateResponse> command = new ConfigCommand(new ConfigData().setLevel((byte) 0));
                command.setOpCodeSn(basePacket.getOpCodeSn());
                command.setStatus(basePacket.getStatus());
                command.setResponse(response);
                return command;
            } else if (opCode == 210) {
                CommonResponse response = new CommonResponse();
                response.setPayload(paramData);
                if (request != null) {
                    SimpleCommand command = (SimpleCommand) request;
                    command.setStatus(basePacket.getStatus());
                    command.setResponse(response);
                    return command;
                }
                BaseRequest<BaseParameter, CommonResponse> command = new SimpleCommand();
                command.setOpCodeSn(basePacket.getOpCodeSn());
                command.setStatus(basePacket.getStatus());
                command.setResponse(response);
                return command;
            }
        }
        return null;
    }
}
