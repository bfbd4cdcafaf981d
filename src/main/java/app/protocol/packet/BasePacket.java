/*
 * Plain holder for the fields of one protocol packet: its request or response type, the response
 * flag, op code, status, sequence number, xmOpCode and parameter bytes with their length. Setters
 * return this so a packet can be assembled in one chained expression. No field is derived from
 * another, so the caller has to keep related fields consistent.
 */
package app.protocol.packet;

import util.ByteUtils;

public class BasePacket {
    /**
     * Values used for the type field.
     */
    public static final int TYPE_REQUEST = 0x00;
    public static final int TYPE_RESPONSE = 0x01;

    /**
     * Values used for hasResponse, telling whether the sender expects a reply.
     */
    public static final int FLAG_NO_RESPONSE = 0x00;
    public static final int FLAG_HAS_RESPONSE = 0x01;

    public int type;
    public int hasResponse;
    public int reserved;
    public int opCode;
    /**
     * Stored separately from paramData and never computed from it; setParamData leaves this
     * untouched, so callers set both.
     */
    public int paramLen;
    public int status;
    public byte[] paramData;
    /**
     * A value of -1 marks the sequence number as unset; xmOpCode below uses the same convention.
     */
    public int opCodeSn = -1;
    public int xmOpCode = -1;

    public int getHasResponse() {
        return hasResponse;
    }

    public int getOpCode() {
        return opCode;
    }

    public int getOpCodeSn() {
        return opCodeSn;
    }

    public byte[] getParamData() {
        return paramData;
    }

    public int getParamLen() {
        return paramLen;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * No setter exists for this field, and toString prints it under the label unused.
     */
    public int getReserved() {
        return reserved;
    }

    public int getXmOpCode() {
        return xmOpCode;
    }

    public BasePacket setHasResponse(int hasResponse) {
        this.hasResponse = hasResponse;
        return this;
    }

    public BasePacket setOpCode(int opCode) {
        this.opCode = opCode;
        return this;
    }

    public BasePacket setOpCodeSn(int opCodeSn) {
        this.opCodeSn = opCodeSn;
        return this;
    }

    public BasePacket setParamData(byte[] paramData) {
        this.paramData = paramData;
        return this;
    }

    public BasePacket setParamLen(int paramLen) {
        this.paramLen = paramLen;
        return this;
    }

    public BasePacket setStatus(int status) {
        this.status = status;
        return this;
    }

    public BasePacket setType(int type) {
        this.type = type;
        return this;
    }

    public BasePacket setXmOpCode(int xmOpCode){
        this.xmOpCode = xmOpCode;
        return this;
    }

    /**
     * Renders paramData through ByteUtils.formatBytes instead of printing the array reference.
     */
    @Override
    public String toString() {
        return "BasePacket{" +
                "type=" + type +
                ", hasResponse=" + hasResponse +
                ", unused=" + reserved +
                ", opCode=" + opCode +
                ", paramLen=" + paramLen +
                ", status=" + status +
                ", opCodeSn=" + opCodeSn +
                ", xmOpCode=" + xmOpCode +
                ", paramData=" + ByteUtils.formatBytes(paramData) +
                '}';
    }
}
