package app.command.response;

import app.command.base.CommandResponse;

/** The watch's answer to AlarmCommand; the bytes are in getPayload(). */
public class AlarmResponse extends CommandResponse {
}
