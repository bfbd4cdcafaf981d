/*
 * A TypedRequest built with 192 that carries a BatteryInfo model as its parameter and is typed to
 * BatteryResponse.
 */
package app.device2;

import app.protocol.packet.TypedRequest;

import app.protocol.response.BatteryResponse;

import device.model.BatteryInfo;

public class BatteryCommand extends TypedRequest<BatteryInfo, BatteryResponse> {
    public BatteryCommand(BatteryInfo param) {
        super(192, BatteryCommand.class.getSimpleName(), param);
    }
}
