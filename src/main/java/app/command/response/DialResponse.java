package app.command.response;

import app.command.base.CommandResponse;

/** The watch's answer to DialCommand; the bytes are in getPayload(). */
public class DialResponse extends CommandResponse {
}
