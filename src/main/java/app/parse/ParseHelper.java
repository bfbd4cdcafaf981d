/*
 * Converts between request objects and the raw bytes of a framed Bluetooth command protocol, and
 * decodes device-reported payloads into response models. buildCommand turns a BaseRequest into a
 * BasePacket and fills in paramLen. buildPacket then lays that packet out between fixed start and
 * end markers, and the two must agree on the param layout or buildPacket returns null.
 * parseResponse routes a received packet to a per-opcode handler from CommandRegistry.
 * parseAdvInfo and parseTargetInfo walk length-type-value entries whose length is bounded by the
 * device MTU held by DeviceManager, and parseTargetInfo also writes flag values back into
 * DeviceManager. parseDeviceInfo reads a fixed 18-byte layout, and parseDataBlock reads a function
 * byte followed by a TLV list via parseTlvList.
 */
package app.parse;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.jieli.jl_rcsp.model.response.ADVInfoResponse;

import app.bluetooth2.ChannelFactory;
import response.DefaultCommandParser;
import info.BasicInfo;
import app.watch2.DeviceManager;
import device.model.AttrBean;
import app.protocol.packet.BasePacket;
import app.protocol.packet.BaseRequest;
import app.protocol2.CommandRegistry;
import app.protocol.response.BatteryResponse;
import app.protocol.response.SysInfoResponse;
import util.ByteUtils;
import app.util.LogUtils;
import util.StringUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParseHelper {
    /**
     * Log tag shared by every log call in this class.
     */
    public static final String TAG = "ParseHelper";
    /**
     * Uppercase nibble-to-character table used by formatMacAddress; indexes 0..15 map to one hex
     * digit each.
     */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Delegates to the DeviceManager singleton; parseAdvInfo and parseTargetInfo use the result as
     * an exclusive upper bound on an entry's length byte.
     */
    public static int getMtu(BluetoothDevice device) {
        return DeviceManager.getInstance().getMtu(device);
    }

    /**
     * Reads an 8-element array of bit values (most significant first) as one binary number. Each
     * element is appended as its unsigned decimal value, and the string is parsed in base 2, so
     * {0,0,0,0,1,0,1,0} gives "00001010" = 10. Elements are expected to be 0 or 1; a digit 2–9 in
     * the built string makes Integer.valueOf throw, and the catch leaves the result at 0. A null
     * array or any length other than 8 also returns 0.
     */
    public static int bitsToInt(byte[] bits) {
        if (bits == null || bits.length != 8)
            return 0;
        int digit = 0;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bits.length; i++) {
            builder.append(bits[i] & 0xFF);
        }
        try {
            digit = Integer.valueOf(builder.toString(), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digit;
    }

    /**
     * 获取按键枚举值
     *
     * @param data 数据
     * @return ADVInfoResponse.KeySettings列表
     */
    public static List<ADVInfoResponse.KeySettings> parseKeySettings(byte[] data) {
        // Fewer than 3 bytes yields null rather than an empty list, so callers must handle null.
        if (null == data || data.length < 3) return null;
        List<ADVInfoResponse.KeySettings> list = new ArrayList<>();
        int index = 0;
        byte[] keyBits = new byte[3];
        // Consumes the data in 3-byte groups, one KeySettings per group; trailing bytes that do
        // not fill a group are dropped, so 7 bytes yield 2 entries and the last byte is ignored.
        while (index < data.length) {
            if (index + 3 > data.length) {
                break;
            }
            // keyBits is reused for every group; it is safe because each byte is read out as an
            // unsigned int before the next copy.
            System.arraycopy(data, index, keyBits, 0, 3);
            index += 3;
            ADVInfoResponse.KeySettings settings = new ADVInfoResponse.KeySettings();
            settings.f(ByteUtils.toUnsigned(keyBits[0]));
            settings.d(ByteUtils.toUnsigned(keyBits[1]));
            settings.e(ByteUtils.toUnsigned(keyBits[2]));
            list.add(settings);
        }
        return list;
    }

    /**
     * 获取Led枚举值
     *
     * @param data 数据
     * @return ADVInfoResponse.LedSettings列表
     */
    public static List<ADVInfoResponse.LedSettings> parseLedSettings(byte[] data) {
        // Fewer than 2 bytes returns null; with 2 or more the loop adds at least one entry, so the
        // lazily created list is never null on return.
        if (null == data || data.length < 2) return null;
        List<ADVInfoResponse.LedSettings> settings = null;
        int index = 0;
        byte[] ledBits = new byte[2];
        // Consumes the data in 2-byte pairs, one LedSettings per pair; an odd trailing byte is
        // ignored, so 5 bytes yield 2 entries.
        while (index < data.length) {
            if (index + 2 > data.length) {
                break;
            }
            System.arraycopy(data, index, ledBits, 0, 2);
            index += 2;
            ADVInfoResponse.LedSettings setting = new ADVInfoResponse.LedSettings();
            setting.d(ByteUtils.toUnsigned(ledBits[0]));
            setting.c(ByteUtils.toUnsigned(ledBits[1]));
            if (settings == null) {
                settings = new ArrayList<>();
            }
            settings.add(setting);
        }
        return settings;
    }

    /**
     * Builds a BasePacket whose paramLen must match exactly the bytes buildPacket will write, or
     * buildPacket rejects the packet. The version becomes the packet type, and buildPacket treats
     * type 1 as its short layout.
     */
    public static BasePacket buildCommand(BaseRequest request, int version) {
        if (request == null) return null;
        boolean isV2 = version == 1;
        int requestType = request.getRequestType();
        // The has-response bit is only set for version 1 packets whose request type is 2 or 3;
        // every other combination sends 0.
        boolean hasResponse = isV2 && (requestType == 2 || requestType == 3);
        // Starting count mirrors buildPacket: version 1 writes only the sequence byte (1), other
        // versions write status plus sequence (2). Example: version 0, opcode 1 and a 4-byte
        // payload give 2 + 1 + 4 = 7.
        int index = isV2 ? 1 : 2;
        BasePacket packet = new BasePacket()
                .setType(version)
                .setHasResponse(hasResponse ? 1 : 0)
                .setOpCode(request.getOpCode())
                .setOpCodeSn(request.getOpCodeSn())
                .setStatus(request.getStatus());
        byte[] data;
        if (request.getPayload() != null) {
            // Opcode 1 carries one extra xmOpCode byte ahead of the param data. It is counted
            // whether or not a payload is present.
            if (packet.getOpCode() == 1) {
                packet.setXmOpCode(request.getPayload().getXmOpCode());
                index += 1;
            }
            data = request.getPayload().getData();
            // An empty payload array adds nothing, and no param data is attached, so buildPacket
            // copies zero payload bytes.
            if (data != null && data.length > 0) {
                packet.setParamData(data);
                index += data.length;
            }
        } else if (packet.getOpCode() == 1) {
            index += 1;
        }
        packet.setParamLen(index);
        return packet;
    }

    /**
     * Looks up a handler for the packet's opcode in CommandRegistry and lets it build the request;
     * when no registry map or no handler exists, a new DefaultCommandParser decodes the packet
     * instead.
     */
    public static BaseRequest parseResponse(BluetoothDevice device, BasePacket result) {
        if (result == null) return null;
        Map<Integer, ChannelFactory> map = CommandRegistry.getHandlers();
        if (map != null) {
            ChannelFactory factory = map.get(result.getOpCode());
            if (factory != null) {
                return factory.openChannel(device, result);
            }
        }
        return new DefaultCommandParser().parse(device, result);
    }

    public static int convertVersion(String versionName) {
        if (!TextUtils.isEmpty(versionName)) {
            LogUtils.i(TAG, "convertVersionByString :: version = " + versionName);
            // Both cases of the letter are stripped anywhere in the string, not just at the start.
            if (versionName.contains("V") || versionName.contains("v")) {
                versionName = versionName.replace("V", "");
                versionName = versionName.replace("v", "");
            }
            String[] versions = versionName.split("\\.");
            int[] vCodes = new int[versions.length];
            for (int i = 0; i < versions.length; i++) {
                // Parts that are not digits only keep the default 0 in vCodes instead of aborting
                // the conversion.
                if (TextUtils.isDigitsOnly(versions[i])) {
                    vCodes[i] = Integer.parseInt(versions[i]);
                }
            }
            if (vCodes.length == 4) {
                // Four bits from the second half of each part's bit array are packed, parts 1 and
                // 2 into one byte and parts 3 and 4 into another. This matches the firmware
                // version decode in parseTargetInfo type 5, which splits a 16-bit value into four
                // 4-bit fields, so part values above 15 cannot be represented.
                byte[] vBytes = ByteUtils.byteToBits((byte) vCodes[0]);
                byte[] lBytes = ByteUtils.byteToBits((byte) vCodes[1]);
                byte[] hBytes = new byte[8];
                System.arraycopy(vBytes, 4, hBytes, 0, 4);
                System.arraycopy(lBytes, 4, hBytes, 4, 4);
                byte heightValue = (byte) bitsToInt(hBytes);
                vBytes = ByteUtils.byteToBits((byte) vCodes[2]);
                lBytes = ByteUtils.byteToBits((byte) vCodes[3]);
                byte[] hBytes2 = new byte[8];
                System.arraycopy(vBytes, 4, hBytes2, 0, 4);
                System.arraycopy(lBytes, 4, hBytes2, 4, 4);
                byte lowValue = (byte) bitsToInt(hBytes2);
                LogUtils.i(TAG, "convertVersionByString :: versionCode : " + 0 + ", heightValue : " + ByteUtils.toHexString(hBytes, 8) + ", lowValue : " + ByteUtils.toHexString(hBytes2, 8));
                return ByteUtils.combineBytes(heightValue, lowValue);
            }
        }
        return 0;
    }

    /**
     * Parses length-type-value entries where the length byte counts the type byte plus the value.
     * Example: {03,01,AA,BB,02,05,CC} yields type 1 with AA BB, then type 5 with CC. Null or empty
     * input gives an empty list, never null.
     */
    public static List<AttrBean> parseTlvList(byte[] data) {
        if (data == null || data.length == 0) return new ArrayList<>();
        List<AttrBean> list = new ArrayList<>();
        int index = 0;
        while (index < data.length) {
            int length = ByteUtils.toUnsigned(data[index++]);
            // A zero length, or a length byte with no type byte after it, ends parsing; entries
            // already read are kept.
            if (length < 1 || index >= data.length) {
                break;
            }
            AttrBean bean = new AttrBean();
            bean.setType(data[index++]);
            byte[] attr = new byte[length - 1];
            // A value running past the end of the data also stops parsing instead of throwing,
            // again keeping the earlier entries.
            if (data.length - index < attr.length) {
                break;
            }
            // copy data
            System.arraycopy(data, index, attr, 0, attr.length);
            bean.setAttrData(attr);
            index += attr.length;
            list.add(bean);
        }
        return list;
    }

    /**
     * Formats exactly six bytes in array order as uppercase colon-separated hex, e.g.
     * {0x12,0xAB,...} becomes "12:AB:...". Any other length or null gives an empty string.
     */
    public static String formatMacAddress(byte[] address) {
        StringBuilder builder = new StringBuilder();
        if (address != null && address.length == 6) {
            for (int index = 0; index < address.length; index++) {
                // The & 0xFF keeps negative bytes from sign-extending, so 0xAB shifts to 0x0A
                // rather than a negative index.
                builder.append(HEX_DIGITS[(address[index] & 0xFF) >> 4]);
                builder.append(HEX_DIGITS[address[index] & 0xf]);
                if (index != address.length - 1) {
                    builder.append(":");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Serialises a packet into one frame of paramLen + 8 bytes: three start bytes, two header
     * bytes, two length bytes, the param section and one end byte. Returns null for a null packet
     * or when the bytes written into the param section do not add up to paramLen.
     */
    public static byte[] buildPacket(BasePacket packet) {
        byte[] retData = null;
        if (packet != null) {
            int index = 0;
            int paramLen = packet.getParamLen();
            // buffer holds the whole frame; dataBuffer holds header, length and params (paramLen +
            // 4), which buffer then wraps with the markers.
            byte[] buffer = new byte[paramLen + 8];
            byte[] dataBuffer = new byte[paramLen + 4];
            byte[] header = new byte[2];
            header[0] = (byte) 0;
            // Bit 7 of the first header byte marks a type 1 packet, and bit 6 marks an expected
            // response; the second header byte is the opcode.
            if (packet.getType() == 1) {
                header[0] |= 1 << 7;
            }
            if (packet.getHasResponse() == 1) {
                header[0] |= 1 << 6;
            }
            header[1] = (byte) packet.getOpCode();
            // Only the low two bytes of this array go into the frame, at offset 2 of dataBuffer.
            byte[] lenBuffer = ByteUtils.intToBytes(paramLen);
            byte[] paramData = new byte[paramLen];
            byte[] status = new byte[1];
            byte[] opCodeSn = new byte[1];
            status[0] = (byte) packet.getStatus();
            opCodeSn[0] = (byte) packet.getOpCodeSn();
            // Type 1 omits the status byte: its params are sequence, optional extra opcode byte
            // for opcode 1, then payload. This is why buildCommand starts its count at 1 for
            // version 1.
            if (packet.getType() == 1) {
                System.arraycopy(opCodeSn, 0, paramData, index, opCodeSn.length);
                index = index + opCodeSn.length;
                if (packet.getOpCode() == 1) {
                    byte[] xmOpCode = new byte[1];
                    xmOpCode[0] = (byte) packet.getXmOpCode();
                    System.arraycopy(xmOpCode, 0, paramData, index, xmOpCode.length);
                    index = index + xmOpCode.length;
                }
                if (packet.getParamData() != null) {
                    LogUtils.d(TAG, "data len : " + packet.getParamData().length + " ,index : " + index + ", paramLen : " + paramLen);
                    // Payload length is not taken from the array; whatever room paramLen leaves
                    // after the fixed bytes is copied. If the array is shorter than that, nothing
                    // is copied and the check below returns null.
                    int copyLen = paramLen - index;
                    if (packet.getParamData().length >= copyLen) {
                        System.arraycopy(packet.getParamData(), 0, paramData, index, copyLen);
                        index = index + copyLen;
                    }
                }
            } else {
                System.arraycopy(status, 0, paramData, index, status.length);
                index = index + status.length;
                System.arraycopy(opCodeSn, 0, paramData, index, opCodeSn.length);
                index = index + opCodeSn.length;
                if (packet.getOpCode() == 1) {
                    byte[] xmOpCode = new byte[1];
                    xmOpCode[0] = (byte) packet.getXmOpCode();
                    System.arraycopy(xmOpCode, 0, paramData, index, xmOpCode.length);
                    index = index + xmOpCode.length;
                }
                if (packet.getParamData() != null) {
                    int copyLen = paramLen - index;
                    System.arraycopy(packet.getParamData(), 0, paramData, index, copyLen);
                    index = index + copyLen;
                }
            }
            // Guards against a paramLen that disagrees with the layout, for example a paramLen
            // counting payload bytes when no param data was attached.
            if (index != paramLen) {
                LogUtils.w(TAG, "param data is error. index : " + index + ", paramLen : " + paramLen);
                return null;
            }
            System.arraycopy(header, 0, dataBuffer, 0, header.length);
            // Length field sits right after the two header bytes.
            System.arraycopy(lenBuffer, 2, dataBuffer, 2, 2);
            System.arraycopy(paramData, 0, dataBuffer, 4, paramLen);

            byte[] start = new byte[3];
            start[0] = (byte) 0xfe;
            start[1] = (byte) 0xdc;
            start[2] = (byte) 0xba;

            byte[] end = new byte[1];
            end[0] = (byte) 0xef;

            System.arraycopy(start, 0, buffer, 0, start.length);
            System.arraycopy(dataBuffer, 0, buffer, start.length, dataBuffer.length);
            System.arraycopy(end, 0, buffer, start.length + dataBuffer.length, end.length);

            // Wrapping and setting the byte order change no bytes; array() returns the same buffer
            // that was filled above.
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            retData = (byteBuffer.array());
        }
        return retData;
    }

    /**
     * Walks entries of [length][type][value], where length counts the type byte plus the value,
     * and stores each recognised type into advResponse. Any length of 0 or at least the device MTU
     * aborts the whole parse; entries read before it have already been stored.
     */
    public static void parseAdvInfo(BluetoothDevice device, ADVInfoResponse advResponse, BasePacket advInfoPacket) {
        byte[] advDataBuf = advInfoPacket.getParamData();
        if (advDataBuf == null || advDataBuf.length <= 0) return;
        int index = 0;
        int length = advDataBuf.length;
        // Two bytes are needed for the length and type, so a single trailing byte is ignored.
        while (index + 2 <= length) {
            int dataLength = ByteUtils.toUnsigned(advDataBuf[index]);
            if (dataLength <= 0 || dataLength >= getMtu(device)) {
                LogUtils.w(TAG, StringUtils.format("parseADVInfo :: data length[%d] over MAX_COMMUNICATION_MTU[%d], cast away", dataLength, getMtu(device)));
                return;
            }
            int dataType = ByteUtils.toUnsigned(advDataBuf[index + 1]);
            byte[] dataBuffer = new byte[dataLength - 1];
            // Length 1 means a type with no value: it is logged and skipped by advancing past its
            // two header bytes. A value that would run past the buffer aborts the parse.
            if (dataLength - 1 <= 0 || index + 2 + dataLength - 1 > length) {
                if (dataLength - 1 != 0) {
                    LogUtils.e(TAG, "-parseADVInfo- over limit.");
                    return;
                }
                LogUtils.e(TAG, "-parseADVInfo- data is empty.");
                index = index + 2;
                continue;
            }
            // Past this point dataBuffer holds at least one byte, so the cases below may read
            // dataBuffer[0] without a length check.
            System.arraycopy(advDataBuf, index + 2, dataBuffer, 0, dataLength - 1);
            index = index + 2 + dataBuffer.length;
            LogUtils.i(TAG, "-parseADVInfo- : " + ByteUtils.toHexString(dataBuffer, dataBuffer.length));
            if (advResponse == null) {
                advResponse = new ADVInfoResponse();
            }

            int intValue;
            String strValue;
            switch (dataType) {
                case 0: {
                    // 最高位为标志，低7位为数值
                    byte flag = dataBuffer[0];
                    // Up to three bytes are read this way, each split into its top-bit flag and
                    // low 7-bit value; missing bytes leave the corresponding fields untouched.
                    advResponse.G(((flag >> 7) & 1) == 1);
                    advResponse.H(flag & 0x7F);
                    if (dataBuffer.length >= 2) {
                        byte flag1 = dataBuffer[1];
                        advResponse.L(((flag1 >> 7) & 1) == 1);
                        advResponse.M(flag1 & 0x7F);
                        if (dataBuffer.length >= 3) {
                            byte flag2 = dataBuffer[2];
                            advResponse.A(((flag2 >> 7) & 1) == 1);
                            advResponse.z(flag2 & 0x7F);
                        }
                    }
                    break;
                }
                case 1: {
                    try {
                        // Decoded with the platform default charset.
                        strValue = new String(dataBuffer);
                        advResponse.B(strValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 2: {
                    // A value shorter than 3 bytes makes parseKeySettings return null, and that
                    // null is stored.
                    List<ADVInfoResponse.KeySettings> settings = parseKeySettings(dataBuffer);
                    advResponse.D(settings);
                    break;
                }
                case 3: {
                    // A single-byte value makes parseLedSettings return null, and that null is
                    // stored.
                    List<ADVInfoResponse.LedSettings> settings = parseLedSettings(dataBuffer);
                    advResponse.F(settings);
                    break;
                }
                case 4: {
                    intValue = ByteUtils.toUnsigned(dataBuffer[0]);
                    advResponse.I(intValue);
                    break;
                }
                case 5: {
                    intValue = ByteUtils.toUnsigned(dataBuffer[0]);
                    advResponse.P(intValue);
                    break;
                }
                case 6: {
                    // Three 16-bit values from consecutive byte pairs; fewer than 6 bytes leaves
                    // all three unset.
                    if (dataBuffer.length >= 6) {
                        int brecVer = ByteUtils.combineBytes(dataBuffer[0], dataBuffer[1]);
                        int bcosVer = ByteUtils.combineBytes(dataBuffer[2], dataBuffer[3]);
                        int bpkVer = ByteUtils.combineBytes(dataBuffer[4], dataBuffer[5]);
                        advResponse.O(brecVer);
                        advResponse.N(bcosVer);
                        advResponse.K(bpkVer);
                    }
                    break;
                }
                case 8: {
                    intValue = ByteUtils.toUnsigned(dataBuffer[0]);
                    advResponse.C(intValue);
                    break;
                }
                case 9: {
                    try {
                        strValue = new String(dataBuffer);
                        advResponse.E(strValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 10: {
                    // 按位取出置1的序号
                    if (dataBuffer.length >= 4) {
                        intValue = ByteUtils.bytesToInt(dataBuffer, 0, 4);
                        List<Integer> numList = new ArrayList<>();
                        for (int i = 0; i < 32; i++) {
                            if (((intValue >> i) & 1) == 1) {
                                numList.add(i);
                            }
                        }
                        if (!numList.isEmpty()) {
                            byte[] values = new byte[numList.size()];
                            for (int i = 0; i < numList.size(); i++) {
                                Integer number = numList.get(i);
                                if (number != null) {
                                    values[i] = number.byteValue();
                                }
                            }
                            advResponse.J(values);
                        }
                    }
                    break;
                }
                // Types without a case, such as 7 or anything above 10, are only logged; their
                // bytes were already consumed, so parsing continues with the next entry.
                default:
                    LogUtils.e(TAG, "-parseADVInfo- unknown type = " + dataType);
                    break;
            }
        }
    }

    /**
     * Decodes a fixed layout of at least 18 bytes: vendor, product and firmware as 2-byte values,
     * a version byte, a 6-byte MAC, a channel byte, three flag/value bytes and a last byte
     * (2+2+2+1+6+1+1+1+1+1 = 18). Shorter or missing data leaves basicInfo untouched.
     */
    public static void parseDeviceInfo(BasicInfo basicInfo, BasePacket packet) {
        if (packet == null) return;
        byte[] dataBuffer = packet.getParamData();
        if (dataBuffer != null && dataBuffer.length >= 18) {
            // This 2-byte scratch array is refilled for each of the three 16-bit fields in turn.
            byte[] data = new byte[2];
            int index = 0;
            System.arraycopy(dataBuffer, index, data, 0, data.length);
            index += data.length;
            int vendorId = ByteUtils.combineBytes(data[0], data[1]);

            System.arraycopy(dataBuffer, index, data, 0, data.length);
            index += data.length;
            int productId = ByteUtils.combineBytes(data[0], data[1]);

            System.arraycopy(dataBuffer, index, data, 0, data.length);
            index += data.length;
            int firmwareVersion = ByteUtils.combineBytes(data[0], data[1]);

            byte majorMinorVer = dataBuffer[index];
            index += 1;
            // High nibble is the major version and low nibble the minor; the & 0xf removes sign
            // extension, so 0xA3 gives major 10 and minor 3.
            int majorVer = (int) ((majorMinorVer >> 4) & 0xf);
            int minorVer = (int) (majorMinorVer & 0xf);

            byte[] macAddr = new byte[6];
            System.arraycopy(dataBuffer, index, macAddr, 0, macAddr.length);
            index += macAddr.length;
            String macAddress = ParseHelper.formatMacAddress(macAddr);

            int channel = ByteUtils.toUnsigned(dataBuffer[index]);
            index++;
            byte flagA = dataBuffer[index];
            index++;
            // Like parseAdvInfo type 0: bit 7 is a flag and the low 7 bits a value, so 0x85 gives
            // true and 5.
            boolean flagBitA = ((flagA >> 7) & 1) == 1;
            int valueA = flagA & 0x7F;

            byte flagB = dataBuffer[index];
            index++;
            boolean flagBitB = ((flagB >> 7) & 1) == 1;
            int valueB = flagB & 0x7F;

            byte flagC = dataBuffer[index];
            index++;
            boolean flagBitC = ((flagC >> 7) & 1) == 1;
            int valueC = flagC & 0x7F;

            byte lastV = dataBuffer[index];
            int lastValue = ByteUtils.toUnsigned(lastV);

            basicInfo.setVendorId(vendorId)
                    .setProductId(productId)
                    .setVersionCode(firmwareVersion)
                    .setMajorVer(majorVer)
                    .setMinorVer(minorVer)
                    .setMacAddress(macAddress)
                    .setChannel(channel)
                    .setFlagA(flagBitA)
                    .setValueA(valueA)
                    .setFlagB(flagBitB)
                    .setValueB(valueB)
                    .setFlagC(flagBitC)
                    .setValueC(valueC)
                    .setLastValue(lastValue);
        }
    }

    /**
     * Splits the param data into a leading function byte and a TLV list parsed by parseTlvList. A
     * buffer of only one byte sets neither the function nor the attributes.
     */
    public static void parseDataBlock(SysInfoResponse response, BasePacket packet) {
        byte[] dataBuffer = packet.getParamData();
        if (dataBuffer != null && response != null && dataBuffer.length > 0) {
            byte function = dataBuffer[0];
            if (dataBuffer.length > 1) {
                byte[] data = new byte[dataBuffer.length - 1];
                System.arraycopy(dataBuffer, 1, data, 0, data.length);
                List<AttrBean> attrs = parseTlvList(data);
                response.setFunction(function);
                response.setAttrs(attrs);
            }
        }
    }

    /**
     * Walks the same [length][type][value] framing as parseAdvInfo and writes each recognised type
     * into sysInfoResponse, which must not be null once any entry is decoded. An out-of-range
     * length aborts the parse and skips the closing log; unknown types are silently skipped.
     */
    public static void parseTargetInfo(BluetoothDevice device, BatteryResponse sysInfoResponse, BasePacket sysInfoReqPacket) {
        byte[] dataBuffer = sysInfoReqPacket.getParamData();
        if (dataBuffer == null || dataBuffer.length <= 0) {
            LogUtils.e(TAG, "-parseTargetInfo- >> end ....... =" + sysInfoResponse);
            return;
        }
        boolean boolValue;
        int index = 0;
        int length = dataBuffer.length;
        // As in parseAdvInfo, a lone trailing byte is ignored because the length and type bytes
        // must both be present.
        while (index + 2 <= length) {
            int dataLength = ByteUtils.toUnsigned(dataBuffer[index]);
            if (dataLength <= 0 || dataLength >= getMtu(device)) {
                LogUtils.w(TAG, StringUtils.format("parseTargetInfo :: data length[%d] over MAX_COMMUNICATION_MTU[%d], cast away", dataLength, getMtu(device)));
                return;
            }
            int dataType = ByteUtils.toUnsigned(dataBuffer[index + 1]);
            byte[] data = new byte[dataLength - 1];
            // 数据长度为0或者index越界
            if (dataLength - 1 <= 0 || index + 2 + dataLength - 1 > length) {
                if (dataLength - 1 != 0) {
                    LogUtils.e(TAG, "-parseTargetInfo- over limit.");
                    return;
                }
                LogUtils.e(TAG, "-parseTargetInfo- dataBuf is empty.");
                index = index + 2;
            } else {
                System.arraycopy(dataBuffer, index + 2, data, 0, data.length);
                index = index + 2 + data.length;
                LogUtils.d(TAG, "-parseTargetInfo- : type= " + dataType + "\t data=" + ByteUtils.toHexString(data));

                int intValue;
                String strValue;
                switch (dataType) {
                    case 0: {
                        // data[0] is sign-extended here, but both nibbles are masked with 0xf, so
                        // 0x12 gives "V_1.2" and 0xA3 gives "V_10.3".
                        int version = data[0];
                        String protocolVer = "V_" + ((version >> 4) & 0xf) + "." + (version & 0xf);
                        sysInfoResponse.setProtocolVer(protocolVer);
                        LogUtils.i(TAG, "-parseTargetInfo- >> protocolVer : " + protocolVer);
                        break;
                    }
                    case 1: {
                        // The first three bytes are required: capacity read unsigned, charge
                        // status and level stored as raw signed bytes. Bytes 3 and 4 are optional
                        // extras.
                        if (data.length >= 3) {
                            int batteryCapacity = ByteUtils.toUnsigned(data[0]);
                            sysInfoResponse.setBatteryCapacity(batteryCapacity);

                            byte powerCharge = data[1];
                            sysInfoResponse.setBatteryStatus(powerCharge);

                            byte powerValue = data[2];
                            sysInfoResponse.setBatteryLevel(powerValue);

                            if (data.length > 3) {
                                byte workingFlag = data[3];
                                // Masking with bit 0 leaves only 0 or 1, so comparing to 1 tests
                                // that bit alone.
                                boolValue = (workingFlag & (1 << 0)) == 1;
                                sysInfoResponse.setSupportFlag(boolValue);
                            }
                            if (data.length > 4) {
                                int lowerElectricity = ByteUtils.toUnsigned(data[4]);
                                sysInfoResponse.setLowPowerLimit(lowerElectricity);
                                LogUtils.d(TAG, "-parseTargetInfo- >> LowPowerLimit = " + sysInfoResponse.getLowPowerLimit());
                            }
                            LogUtils.i(TAG, "-parseTargetInfo- >> powerup sys info : " + ByteUtils.toHexString(data));
                        }
                        break;
                    }
                    case 2: {
                        // Requires the full 6-byte address; profile and connection status are only
                        // read when both follow it.
                        if (data.length >= 6) {
                            byte[] addrs = new byte[6];
                            System.arraycopy(data, 0, addrs, 0, addrs.length);
                            String addr = ParseHelper.formatMacAddress(addrs);
                            sysInfoResponse.setEdrAddress(addr);

                            if (data.length >= 8) {
                                byte profile = data[6];
                                byte edrConnectStatus = data[7];
                                sysInfoResponse.setProfile(profile)
                                        .setEdrConnectStatus(edrConnectStatus);
                            }
                            LogUtils.i(TAG, "-parseTargetInfo- >> edr address=" + addr
                                    + "\tprofile=" + sysInfoResponse.getProfile()
                                    + "\tedr connect status =" + sysInfoResponse.getEdrConnectStatus());
                        }
                        break;
                    }
                    case 3: {
                        // Needs at least 9 bytes: one platform byte followed by a license string
                        // of eight or more bytes decoded with the default charset.
                        if (data.length > 8) {
                            sysInfoResponse.setPlatform(data[0]);
                            try {
                                strValue = new String(data, 1, data.length - 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                strValue = null;
                            }
                            sysInfoResponse.setLicense(strValue);
                            LogUtils.i(TAG, "-parseTargetInfo- >> platform =" + sysInfoResponse.getPlatform() + "\tlicense=" + sysInfoResponse.getLicense());
                        }
                        break;
                    }
                    case 4: {
                        // First four bytes form the function mask via bytesToInt, and byte 4 is
                        // the current function. An optional byte 5 supplies five flags from bits
                        // 0–4, each compared against its own bit value so only that bit decides.
                        if (data.length >= 5) {
                            byte[] funcInfo = new byte[4];
                            System.arraycopy(data, 0, funcInfo, 0, funcInfo.length);
                            int functionMask = ByteUtils.bytesToInt(funcInfo);
                            sysInfoResponse.setFunctionMask(functionMask);
                            byte curFunction = data[4];
                            sysInfoResponse.setCurFunction(curFunction);
                            if (data.length > 5) {
                                byte powerValue = data[5];
                                boolValue = (powerValue & (1 << 0)) == 1;
                                sysInfoResponse.setFlagBit0(boolValue);
                                boolValue = (powerValue & (1 << 1)) == 2;
                                sysInfoResponse.setFlagBit1(boolValue);
                                boolValue = (powerValue & (1 << 2)) == 4;
                                sysInfoResponse.setFlagBit2(boolValue);
                                boolValue = (powerValue & (1 << 3)) == 8;
                                sysInfoResponse.setFlagBit3(boolValue);
                                boolValue = (powerValue & (1 << 4)) == 16;
                                sysInfoResponse.setFlagBit4(boolValue);
                            }
                            LogUtils.i(TAG, "-parseTargetInfo- >> functionMask =" + ByteUtils.toHexString(data)
                                    + ", CurFunction = " + sysInfoResponse.getCurFunction()
                                    + ", showOffline = " + sysInfoResponse.isShowOffline()
                                    + ", supportUsb = " + sysInfoResponse.isSupportUsb()
                                    + ", supportSd0 = " + sysInfoResponse.isSupportSd0()
                                    + ", supportSd1 = " + sysInfoResponse.isSupportSd1()
                                    + ", hideRadio = " + sysInfoResponse.isHideRadio());
                        }
                        break;
                    }
                    case 5:
                        if (data.length >= 2) {
                            intValue = ByteUtils.combineBytes(data[0], data[1]);
                            String versionName = "V_" + ((intValue >> 12) & 0xf) + "." + ((intValue >> 8) & 0xf) + "." + ((intValue >> 4) & 0xf) + "." + (intValue & 0xf);
                            sysInfoResponse.setFirmwareVersion(intValue).setFirmwareVersionName(versionName);
                            LogUtils.i(TAG, "-parseTargetInfo- >> firmware version = " + intValue + "\tversion name = " + versionName);
                        }
                        break;
                    case 6:
                        sysInfoResponse.setSdkType(ByteUtils.toUnsigned(data[0]));
                        // The SDK type only decides the value passed to setSupportFlag, which type
                        // 1 also writes, when isSupportVolumeSync() reports false; types 2 and 4
                        // give true.
                        if (!sysInfoResponse.isSupportVolumeSync()) {
                            boolValue = sysInfoResponse.getSdkType() == 2 ||
                                    sysInfoResponse.getSdkType() == 4;
                            sysInfoResponse.setSupportFlag(boolValue);
                        }
                        LogUtils.i(TAG, "-parseTargetInfo- >> SdkType =" + sysInfoResponse.getSdkType() + "\tisSupportVolumeSync=" + sysInfoResponse.isSupportVolumeSync());
                        break;
                    case 7: {
                        String ver;
                        // Exactly two bytes are treated as four 4-bit fields. Any other length is
                        // treated as text instead.
                        if (data.length == 2) {
                            byte[] max = ByteUtils.byteToBits(data[0]);
                            byte[] min = ByteUtils.byteToBits(data[1]);
                            // Positions 0–3 of bits are never written and stay zero, and each copy
                            // overwrites only positions 4–7. As a result every bitsToInt call sees
                            // one nibble and returns 0..15, even though the array is reused four
                            // times.
                            byte[] bits = new byte[8];

                            System.arraycopy(max, 0, bits, 4, 4);
                            int count = bitsToInt(bits);

                            System.arraycopy(max, 4, bits, 4, 4);
                            int i = bitsToInt(bits);

                            System.arraycopy(min, 0, bits, 4, 4);
                            int j = bitsToInt(bits);

                            System.arraycopy(min, 4, bits, 4, 4);
                            int k = bitsToInt(bits);
                            ver = count + "." + i + "." + j + "." + k;
                            sysInfoResponse.setUbootVersion(ver);
                            sysInfoResponse.setUbootVersionCode(ByteUtils.combineBytes(data[0], data[1]));
                        } else {
                            ver = new String(data).replace("V", "");
                            ver = ver.replace("v", "");
                            sysInfoResponse.setUbootVersion(ver);
                            char[] chars = ver.replace(".", "").toCharArray();
                            if (chars.length >= 4) {
                                byte vb1 = ByteUtils.charPairToByte(chars[0], chars[1]);
                                byte vb2 = ByteUtils.charPairToByte(chars[2], chars[3]);
                                sysInfoResponse.setUbootVersionCode(ByteUtils.combineBytes(vb1, vb2));
                            }
                        }
                        LogUtils.i(TAG, "-parseTargetInfo- >> uboot version : " + sysInfoResponse.getUbootVersion() + ", name : " + sysInfoResponse.getUbootName());
                        break;
                    }
                    case 8:
                        // Each flag is true only for the exact value 1; bytes 1 and 2 are optional
                        // and read in order.
                        sysInfoResponse.setEnabled(ByteUtils.toUnsigned(data[0]) == 1);
                        if (data.length >= 2) {
                            sysInfoResponse.setEnabledExtra(ByteUtils.toUnsigned(data[1]) == 1);
                            if (data.length >= 3)
                                sysInfoResponse.setModeCount(ByteUtils.toUnsigned(data[2]));
                        }
                        break;
                    case 9:
                        // Up to three unsigned flag bytes are stored, each only if present.
                        int mandatoryUpgradeFlag = ByteUtils.toUnsigned(data[0]);
                        sysInfoResponse.setMandatoryUpgradeFlag(mandatoryUpgradeFlag);
                        if (data.length >= 2) {
                            int requestOTAFlag = ByteUtils.toUnsigned(data[1]);
                            sysInfoResponse.setRequestOtaFlag(requestOTAFlag);

                            if (data.length >= 3) {
                                int flagC = ByteUtils.toUnsigned(data[2]);
                                sysInfoResponse.setOtaFlagC(flagC);
                            }
                        }
                        LogUtils.i(TAG, "-parseTargetInfo- >> MandatoryUpgradeFla =" + sysInfoResponse.getMandatoryUpgradeFlag()
                                + "\tRequestOtaFlag=" + sysInfoResponse.getRequestOtaFlag());
                        break;
                    case 10:
                        if (data.length >= 4) {
                            int vid = ByteUtils.combineBytes(data[0], data[1]);

                            int pid = ByteUtils.combineBytes(data[2], data[3]);

                            sysInfoResponse.setVid(vid).setPid(pid);

                            // The uid defaults to the vid and is replaced only when bytes 4–5 are
                            // present.
                            sysInfoResponse.setUid(sysInfoResponse.getVid());
                            if (data.length >= 6) {
                                sysInfoResponse.setUid(ByteUtils.combineBytes(data[4], data[5]));
                            }
                            LogUtils.i(TAG, "-parseTargetInfo- >> vid : " + sysInfoResponse.getVid()
                                    + ", pid : " + sysInfoResponse.getPid() + ", uid : " + sysInfoResponse.getUid());
                        }
                        break;
                    case 11:
                        try {
                            // Types 11 and 12 store null if decoding fails, while types 16 and 31
                            // keep whatever value was set before.
                            strValue = new String(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            strValue = null;
                        }
                        sysInfoResponse.setDeviceName(strValue);
                        break;
                    case 12:
                        try {
                            strValue = new String(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            strValue = null;
                        }
                        sysInfoResponse.setBtName(strValue);
                        break;
                    case 13:
                        if (data.length >= 2) {
                            // Pushes flag words into DeviceManager rather than the response. Only
                            // positive words are applied: the first goes to both setters, and a
                            // positive second word then replaces the first for setFlagValue while
                            // setFlagValueAlt keeps the first.
                            int flagSet0 = ByteUtils.combineBytes(data[0], data[1]);
                            if (flagSet0 > 0) {
                                DeviceManager.getInstance().setFlagValue(device, flagSet0);
                                DeviceManager.getInstance().setFlagValueAlt(device, flagSet0);
                            }
                            if (data.length >= 4) {
                                int flagSet1 = ByteUtils.combineBytes(data[2], data[3]);
                                if (flagSet0 > 0) {
                                    DeviceManager.getInstance().setFlagValueAlt(device, flagSet0);
                                }
                                if (flagSet1 > 0) {
                                    DeviceManager.getInstance().setFlagValue(device, flagSet1);
                                }
                            }
                        }
                        break;
                    case 14:
                        intValue = ByteUtils.toUnsigned(data[0]);
                        sysInfoResponse.setDeviceType(intValue);
                        break;
                    case 16:
                        try {
                            strValue = new String(data);
                            sysInfoResponse.setLongName(strValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 17:
                        // The flag is true only for exactly 1; the MAC needs bytes 1–6, and bit 0
                        // of byte 7 gives a second flag.
                        sysInfoResponse.setSupportFlag17(data[0] == 1);
                        if (data.length > 6) {
                            byte[] mac = new byte[6];
                            System.arraycopy(data, 1, mac, 0, mac.length);
                            String macAddress = ParseHelper.formatMacAddress(mac);
                            sysInfoResponse.setMacAddress(macAddress);
                        }
                        if (data.length > 7) {
                            byte workingFlag = data[7];
                            boolValue = (workingFlag & (1 << 0)) == 1;
                            sysInfoResponse.setFlag17b(boolValue);
                        }
                        break;
                    case 18: {
                        // 高4位为模式，低4位为标志
                        byte mode = data[0];
                        sysInfoResponse.setMode((mode >> 4) & 0xF)
                                .setModeFlag((mode & 0xF) == 1);
                        break;
                    }
                    case 19:
                        // Stores the freshly allocated value array itself, so later changes to the
                        // response's array do not affect the input buffer.
                        sysInfoResponse.setRawData(data);
                        break;
                    case 21: {
                        // The whole value goes to bytesToInt, and bits 0–2 become three separate
                        // flags.
                        int flags = ByteUtils.bytesToInt(data);
                        boolValue = (flags & (1 << 0)) == 1;
                        sysInfoResponse.setFlagLow(boolValue);
                        boolValue = (flags & (1 << 1)) == 2;
                        sysInfoResponse.setFlagHigh(boolValue);
                        boolValue = (flags & (1 << 2)) == 4;
                        sysInfoResponse.setFlag21(boolValue);
                        break;
                    }
                    case 31: {
                        try {
                            strValue = new String(data);
                            sysInfoResponse.setDeviceSn(strValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // Reached only when the loop runs to the end; the early returns above skip this log.
        LogUtils.e(TAG, "-parseTargetInfo- >> end ....... =" + sysInfoResponse);
    }

    /**
     * Delegates to the DeviceManager singleton for the given device.
     */
    public static int getDeviceLimit(BluetoothDevice device) {
        return DeviceManager.getInstance().getDeviceLimit(device);
    }
}
