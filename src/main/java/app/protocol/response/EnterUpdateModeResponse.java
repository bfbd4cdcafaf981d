/*
 * Keeps the int canUpdateFlag, which is final and fixed in the constructor. toString reports only
 * the length of the inherited payload, treating a null payload as zero, and does not print its
 * bytes.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;

public class EnterUpdateModeResponse extends CommonResponse {
    public final int canUpdateFlag;

    public EnterUpdateModeResponse(int canUpdateFlag) {
        this.canUpdateFlag = canUpdateFlag;
    }

    public int getCanUpdateFlag() {
        return canUpdateFlag;
    }

    @Override
    public String toString() {
        return "EnterUpdateModeResponse{" + "rawData size =" + (null == getPayload() ? 0 : getPayload().length) +
                "\nxmOpCode=" + getXmOpCode() +
                "\ncanUpdateFlag=" + canUpdateFlag +
                '}';
    }
}
