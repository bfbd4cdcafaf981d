package app.command.base;

import app.protocol.packet.CommonResponse;

/** The watch's plain answer to a command. */
public class CommandResponse extends CommonResponse {
}
