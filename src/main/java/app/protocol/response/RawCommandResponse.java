/*
 * Keeps an opcode byte and its data array unchanged; both are final and set only in the
 * constructor. getData returns the stored array itself.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;

public class RawCommandResponse extends CommonResponse {

    public final byte code;
    public final byte[] data;

    public RawCommandResponse(byte jlOpCode, byte[] data) {
        this.code = jlOpCode;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public byte getCode() {
        return code;
    }
}
