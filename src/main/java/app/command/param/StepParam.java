package app.command.param;

import app.protocol.packet.BaseParameter;

/** Parameter of StepCommand; its bytes are set with setData. */
public class StepParam extends BaseParameter {
}
