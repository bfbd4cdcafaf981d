package app.protocol.param;

import app.protocol.packet.BaseParameter;

/** Parameter of the version command (app.device2); its bytes are set with setData. */
public class VersionInfo extends BaseParameter {
}
