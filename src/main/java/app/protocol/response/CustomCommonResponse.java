/*
 * Extends the common response with a second opcode, jlOpCode, set through a chaining setter.
 * toString prints the inherited payload and xmOpCode from CommonResponse next to it, one field per
 * line.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;
import util.ByteUtils;

public class CustomCommonResponse extends CommonResponse{
    public int jlOpCode;

    public int getJlOpCode() {
        return jlOpCode;
    }

    public CustomCommonResponse setJlOpCode(int jlOpCode) {
        this.jlOpCode = jlOpCode;
        return this;
    }

    @Override
    public String toString() {
        return "CustomCommonResponse{" +
                "rawData=" + ByteUtils.bytesToString(getPayload()) +
                "\nxmOpCode=" + getXmOpCode() +
                "\njlOpCode=" + jlOpCode +
                '}';
    }
}
