/*
 * Holds one int mask set through a chaining setter. It is stored and printed unchanged, and this
 * class decodes none of its bits.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;

public class TargetFeatureMapResponse extends CommonResponse {
    public int mask;

    public int getMask() {
        return mask;
    }

    public TargetFeatureMapResponse setMask(int mask) {
        this.mask = mask;
        return this;
    }

    @Override
    public String toString() {
        return "GetTargetFeatureMapResponse{" +
                "mask=" + mask +
                '}';
    }
}
