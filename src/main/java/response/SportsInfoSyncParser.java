/*
 * Handles opcode 166 and parses sports information into SportsInfo objects. A command packet is
 * first parsed as SportsInfo.Base to read its kind, then parsed again as the matching subtype for
 * kinds 0 to 7. A reply is handled the same way with SportsInfo.Response and subtypes for kinds 0,
 * 2 and 6, and is attached only to a pending request. Parse failures are logged and return null.
 */
package response;

import android.bluetooth.BluetoothDevice;

import app.bluetooth2.ChannelFactory;
import app.exception.PacketParseException;
import app.protocol.packet.BasePacket;
import app.protocol.packet.BaseRequest;
import app.protocol.sports.SportsInfo;
import app.util.LogUtils;
import app.watch2.CommandFactory;

public class SportsInfoSyncParser implements ChannelFactory {
    /**
     * The log tag is taken from the runtime class name, so a subclass logs under its own name.
     */
    public final String tag = getClass().getSimpleName();

    @Override
    public BaseRequest openChannel(BluetoothDevice bluetoothDevice, BasePacket basePacket) {
        if (basePacket == null) return null;
        if (basePacket.getOpCode() != 166) return null;
        byte[] paramData = basePacket.getParamData();
        // The channel passed to SportsInfo is 2 when the packet's hasResponse field is 1, and 1
        // otherwise.
        int channel = basePacket.getHasResponse() == 1 ? 2 : 1;
        if (basePacket.getType() == 1) {
            try {
                // This first parse only supplies the kind; a kind outside 0 to 7 keeps this base
                // object as the command data.
                SportsInfo.Base data = new SportsInfo.Base(paramData);
                switch (data.getKind()) {
                    case 0: {
                        data = new SportsInfo.Type0(paramData);
                    }
                    break;
                    case 1: {
                        data = new SportsInfo.Type1(paramData);
                    }
                    break;
                    case 2: {
                        data = new SportsInfo.Type2(paramData);
                    }
                    break;
                    case 3: {
                        data = new SportsInfo.Type3(paramData);
                    }
                    break;
                    case 4: {
                        data = new SportsInfo.Type4(paramData);
                    }
                    break;
                    case 5: {
                        data = new SportsInfo.Type5(paramData);
                    }
                    break;
                    case 6: {
                        data = new SportsInfo.Type6(paramData);
                    }
                    break;
                    case 7: {
                        data = new SportsInfo.Type7(paramData);
                    }
                    break;
                }
                SportsInfo command = new SportsInfo(channel, data);
                command.setOpCodeSn(basePacket.getOpCodeSn());
                return command;
            } catch (PacketParseException e) {
                LogUtils.error(tag, "[parseDataToCmd][Command] >>> " + e);
                return null;
            }
        } else {
            BaseRequest request = CommandFactory.getInstance().findRequest(bluetoothDevice, basePacket.getOpCode(), basePacket.getOpCodeSn());
            // Unlike most parsers here, a reply with no matching request is dropped with a warning
            // instead of being wrapped in a new command.
            if (null == request) {
                LogUtils.warn(tag, "invalid sports info status sync cmd response");
                return null;
            }
            try {
                SportsInfo.Response response = new SportsInfo.Response(paramData);
                // Kinds other than 0, 2 and 6 keep the generic response parsed above.
                switch (response.getKind()) {
                    case 0: {
                        response = new SportsInfo.Response0(paramData);
                    }
                    break;
                    case 2: {
                        response = new SportsInfo.Response2(paramData);
                    }
                    break;
                    case 6: {
                        response = new SportsInfo.Response6(paramData);
                    }
                    break;
                }
                SportsInfo command = (SportsInfo) request;
                // The sequence number is set from the packet even on the matched request.
                command.setOpCodeSn(basePacket.getOpCodeSn());
                command.setStatus(basePacket.getStatus());
                command.setResponse(response);
                return command;
            } catch (PacketParseException e) {
                LogUtils.error(tag, "[parseDataToCmd][Response] >>> " + e);
                return null;
            }
        }
    }
}
