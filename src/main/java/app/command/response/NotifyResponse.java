package app.command.response;

import app.command.base.CommandResponse;

/** The watch's answer to NotifyCommand; the bytes are in getPayload(). */
public class NotifyResponse extends CommandResponse {
}
