/*
 * Carries a SleepParam in a ParamCommand built with 226 and its simple class name, typed to
 * SleepResponse.
 */
package app.command;

import app.command.base.ParamCommand;
import app.command.param.SleepParam;
import app.command.response.SleepResponse;

public class SleepCommand extends ParamCommand<SleepParam, SleepResponse> {

    public SleepCommand(final SleepParam param) {
        super(226, SleepCommand.class.getSimpleName(), param);
    }

}
