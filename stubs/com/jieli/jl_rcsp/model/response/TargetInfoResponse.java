// Stand-in for the chip vendor's RCSP SDK class of this name (not served by any registry):
// the watch's answer to the target-info query; the app reads its battery level with C().
package com.jieli.jl_rcsp.model.response;

import app.protocol.packet.CommonResponse;

public class TargetInfoResponse extends CommonResponse {
    private int quantity;

    public TargetInfoResponse() {
    }

    public TargetInfoResponse(int quantity) {
        this.quantity = quantity;
    }

    /** Battery level in percent. */
    public int C() {
        return quantity;
    }

    public TargetInfoResponse setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    @Override
    public String toString() {
        return "TargetInfoResponse{quantity=" + quantity + '}';
    }
}
