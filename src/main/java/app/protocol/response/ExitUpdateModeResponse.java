/*
 * Carries a final integer result fixed at construction. toString prints the inherited payload
 * size, counting a null payload as 0, then the xmOpCode and the result on separate lines.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;

public class ExitUpdateModeResponse extends CommonResponse {
    public final int result;

    public ExitUpdateModeResponse(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ExitUpdateModeResponse{" + "rawData size =" + (null == getPayload() ? 0 : getPayload().length) +
                "\nxmOpCode=" + getXmOpCode() +
                "\nresult=" + result +
                '}';
    }
}
