package app.command.param;

import app.protocol.packet.BaseParameter;

/** Parameter of SettingCommand; its bytes are set with setData. */
public class SettingParam extends BaseParameter {
}
