package app.command.response;

import app.command.base.CommandResponse;

/** The watch's answer to WeatherCommand; the bytes are in getPayload(). */
public class WeatherResponse extends CommandResponse {
}
