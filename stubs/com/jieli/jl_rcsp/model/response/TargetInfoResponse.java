// Stand-in for the chip vendor's RCSP SDK class of this name (not served by any registry):
// the watch's answer to the target-info query, the values DeviceInfo is made from
// (app.protocol.response.BatteryResponse); the app reads its battery level with C().
package com.jieli.jl_rcsp.model.response;

import app.protocol.response.BatteryResponse;

public class TargetInfoResponse extends BatteryResponse {

    public TargetInfoResponse() {
    }

    public TargetInfoResponse(int quantity) {
        super(quantity);
    }

    @Override
    public String toString() {
        return "TargetInfoResponse{quantity=" + C() + '}';
    }
}
