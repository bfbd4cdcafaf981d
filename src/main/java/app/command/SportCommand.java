/*
 * A parameterless SimpleCommand built with 212 and its simple class name, typed to SportResponse.
 */
package app.command;

import app.command.base.SimpleCommand;
import app.command.response.SportResponse;

public class SportCommand extends SimpleCommand<SportResponse> {

    public SportCommand() {
        super(212, SportCommand.class.getSimpleName());
    }

}
