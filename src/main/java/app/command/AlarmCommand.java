/*
 * A parameterless SimpleCommand built with 228 and its simple class name, typed to AlarmResponse.
 */
package app.command;

import app.command.base.SimpleCommand;
import app.command.response.AlarmResponse;

public class AlarmCommand extends SimpleCommand<AlarmResponse> {

    public AlarmCommand() {
        super(228, AlarmCommand.class.getSimpleName());
    }

}
