package app.protocol.param;

import app.protocol.packet.BaseParameter;

/** Parameter of the battery query (app.device2); its bytes are set with setData. */
public class BatteryInfo extends BaseParameter {
}
