package app.command.response;

import app.command.base.CommandResponse;

/** The watch's answer to SleepCommand; the bytes are in getPayload(). */
public class SleepResponse extends CommandResponse {
}
