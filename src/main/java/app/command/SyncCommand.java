/*
 * A parameterless SimpleCommand built with 2 and its simple class name, typed to SyncResponse.
 */
package app.command;

import app.command.base.SimpleCommand;
import app.command.response.SyncResponse;

public class SyncCommand extends SimpleCommand<SyncResponse> {

    public SyncCommand() {
        super(2, SyncCommand.class.getSimpleName());
    }

}
