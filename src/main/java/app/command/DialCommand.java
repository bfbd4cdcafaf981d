/*
 * A parameterless SimpleCommand built with 227 and its simple class name, typed to DialResponse.
 */
package app.command;

import app.command.base.SimpleCommand;
import app.command.response.DialResponse;

public class DialCommand extends SimpleCommand<DialResponse> {

    public DialCommand() {
        super(227, DialCommand.class.getSimpleName());
    }

}
