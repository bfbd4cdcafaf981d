package app.command.response;

import app.command.base.CommandResponse;

/** The watch's answer to ContactCommand; the bytes are in getPayload(). */
public class ContactResponse extends CommandResponse {
}
