package app.command.response;

import app.command.base.CommandResponse;

/** The watch's answer to SyncCommand; the bytes are in getPayload(). */
public class SyncResponse extends CommandResponse {
}
