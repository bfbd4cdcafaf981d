package app.protocol.param;

import app.protocol.packet.BaseParameter;

/** Parameter of the time command (app.device2); its bytes are set with setData. */
public class TimeInfo extends BaseParameter {
}
