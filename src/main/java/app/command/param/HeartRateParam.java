package app.command.param;

import app.protocol.packet.BaseParameter;

/** Parameter of HeartRateCommand; its bytes are set with setData. */
public class HeartRateParam extends BaseParameter {
}
