package app.command.param;

import app.protocol.packet.BaseParameter;

/** Parameter of CameraCommand; its bytes are set with setData. */
public class CameraParam extends BaseParameter {
}
