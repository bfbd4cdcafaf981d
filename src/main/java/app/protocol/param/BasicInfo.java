package app.protocol.param;

import app.protocol.packet.BaseParameter;

/** Parameter of the device-configuration command (app.device2); its bytes are set with setData. */
public class BasicInfo extends BaseParameter {
}
