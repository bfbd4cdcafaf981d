/*
 * Carries a HeartRateParam in a ParamCommand built with the number 3 and its simple class name,
 * typed to HeartRateResponse.
 */
package app.command;

import app.command.base.ParamCommand;
import app.command.param.HeartRateParam;
import app.command.response.HeartRateResponse;

public class HeartRateCommand extends ParamCommand<HeartRateParam, HeartRateResponse> {

    public HeartRateCommand(final HeartRateParam param) {
        super(3, HeartRateCommand.class.getSimpleName(), param);
    }

}
