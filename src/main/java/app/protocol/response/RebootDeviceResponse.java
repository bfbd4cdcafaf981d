/*
 * Holds a final int result set at construction. toString shows the inherited payload length, which
 * is 0 when that payload is null, followed by xmOpCode and the result on separate lines.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;

public class RebootDeviceResponse extends CommonResponse {
    public final int result;

    public RebootDeviceResponse(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "RebootDeviceResponse{" + "rawData size =" + (null == getPayload() ? 0 : getPayload().length) +
                "\nxmOpCode=" + getXmOpCode() +
                "\nresult=" + result +
                '}';
    }
}
