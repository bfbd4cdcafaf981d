package app.command.param;

import app.protocol.packet.BaseParameter;

/** Parameter of SleepCommand; its bytes are set with setData. */
public class SleepParam extends BaseParameter {
}
