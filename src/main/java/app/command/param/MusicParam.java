package app.command.param;

import app.protocol.packet.BaseParameter;

/** Parameter of MusicCommand; its bytes are set with setData. */
public class MusicParam extends BaseParameter {
}
