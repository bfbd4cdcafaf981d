package app.command.param;

import app.protocol.packet.BaseParameter;

/** Parameter of ContactCommand; its bytes are set with setData. */
public class ContactParam extends BaseParameter {
}
