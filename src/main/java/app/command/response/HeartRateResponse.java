package app.command.response;

import app.command.base.CommandResponse;

/** The watch's answer to HeartRateCommand; the bytes are in getPayload(). */
public class HeartRateResponse extends CommandResponse {
}
