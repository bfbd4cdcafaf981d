package app.command.response;

import app.command.base.CommandResponse;

/** The watch's answer to StepCommand; the bytes are in getPayload(). */
public class StepResponse extends CommandResponse {
}
