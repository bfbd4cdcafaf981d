package app.protocol.param;

import app.protocol.packet.BaseParameter;

/** Parameter of the advertising-info query (app.device2); its bytes are set with setData. */
public class AdvInfoParam extends BaseParameter {
}
