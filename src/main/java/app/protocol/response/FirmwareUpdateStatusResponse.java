/*
 * Carries a final integer result set once in the constructor. toString reports the inherited
 * payload length, counting a null payload as 0, then xmOpCode and result, each on a new line.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;

public class FirmwareUpdateStatusResponse extends CommonResponse {
    public final int result;

    public FirmwareUpdateStatusResponse(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "FirmwareUpdateStatusResponse{" + "rawData size =" + (null == getPayload() ? 0 : getPayload().length) +
                "\nxmOpCode=" + getXmOpCode() +
                "\nresult=" + result +
                '}';
    }
}
