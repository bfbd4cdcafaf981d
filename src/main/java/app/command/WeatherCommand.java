/*
 * A parameterless SimpleCommand built with 225 and its simple class name, typed to
 * WeatherResponse.
 */
package app.command;

import app.command.base.SimpleCommand;
import app.command.response.WeatherResponse;

public class WeatherCommand extends SimpleCommand<WeatherResponse> {

    public WeatherCommand() {
        super(225, WeatherCommand.class.getSimpleName());
    }

}
