/*
 * A parameterless SimpleCommand built with 230 and its simple class name, typed to NotifyResponse.
 */
package app.command;

import app.command.base.SimpleCommand;
import app.command.response.NotifyResponse;

public class NotifyCommand extends SimpleCommand<NotifyResponse> {

    public NotifyCommand() {
        super(230, NotifyCommand.class.getSimpleName());
    }

}
