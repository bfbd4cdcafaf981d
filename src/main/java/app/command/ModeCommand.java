/*
 * A parameterless SimpleCommand built with 6 and its simple class name, typed to the generic
 * CommandResponse.
 */
package app.command;

import app.command.base.CommandResponse;
import app.command.base.SimpleCommand;

public class ModeCommand extends SimpleCommand<CommandResponse> {

    public ModeCommand() {
        super(6, ModeCommand.class.getSimpleName());
    }

}
