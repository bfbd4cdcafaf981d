package app.command.response;

import app.command.base.CommandResponse;

/** The watch's answer to MusicCommand; the bytes are in getPayload(). */
public class MusicResponse extends CommandResponse {
}
