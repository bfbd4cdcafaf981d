package app.command.param;

import app.protocol.packet.BaseParameter;

/** Parameter of LanguageCommand; its bytes are set with setData. */
public class LanguageParam extends BaseParameter {
}
