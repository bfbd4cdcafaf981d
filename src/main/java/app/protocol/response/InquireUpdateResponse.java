/*
 * Holds an immutable canUpdateFlag given at construction. Unlike EnterUpdateModeResponse, its
 * toString prints only the flag, with no payload size or opcode.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;

public class InquireUpdateResponse extends CommonResponse {
    public final int canUpdateFlag;

    public InquireUpdateResponse(int canUpdateFlag) {
        this.canUpdateFlag = canUpdateFlag;
    }

    public int getCanUpdateFlag() {
        return canUpdateFlag;
    }

    @Override
    public String toString() {
        return "InquireUpdateResponse{" +
                "canUpdateFlag=" + canUpdateFlag +
                '}';
    }
}
