package app.command.response;

import app.command.base.CommandResponse;

/** The watch's answer to LanguageCommand; the bytes are in getPayload(). */
public class LanguageResponse extends CommandResponse {
}
