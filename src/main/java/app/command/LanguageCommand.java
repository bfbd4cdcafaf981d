/*
 * Carries a LanguageParam in a ParamCommand built with 209 and its simple class name, typed to
 * LanguageResponse.
 */
package app.command;

import app.command.base.ParamCommand;
import app.command.param.LanguageParam;
import app.command.response.LanguageResponse;

public class LanguageCommand extends ParamCommand<LanguageParam, LanguageResponse> {

    public LanguageCommand(final LanguageParam param) {
        super(209, LanguageCommand.class.getSimpleName(), param);
    }

}
