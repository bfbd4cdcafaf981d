package app.command.response;

import app.command.base.CommandResponse;

/** The watch's answer to SportCommand; the bytes are in getPayload(). */
public class SportResponse extends CommandResponse {
}
