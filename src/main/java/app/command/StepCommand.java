/*
 * Carries a StepParam in a ParamCommand built with 11 and its simple class name, typed to
 * StepResponse.
 */
package app.command;

import app.command.base.ParamCommand;
import app.command.param.StepParam;
import app.command.response.StepResponse;

public class StepCommand extends ParamCommand<StepParam, StepResponse> {

    public StepCommand(final StepParam param) {
        super(11, StepCommand.class.getSimpleName(), param);
    }

}
