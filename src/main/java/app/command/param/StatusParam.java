package app.command.param;

import app.protocol.packet.BaseParameter;

/** Parameter of StatusCommand; its bytes are set with setData. */
public class StatusParam extends BaseParameter {
}
