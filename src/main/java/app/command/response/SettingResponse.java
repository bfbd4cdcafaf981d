package app.command.response;

import app.command.base.CommandResponse;

/** The watch's answer to SettingCommand; the bytes are in getPayload(). */
public class SettingResponse extends CommandResponse {
}
