/*
 * Carries a MusicParam in a ParamCommand built with 231 and its simple class name, typed to
 * MusicResponse.
 */
package app.command;

import app.command.base.ParamCommand;
import app.command.param.MusicParam;
import app.command.response.MusicResponse;

public class MusicCommand extends ParamCommand<MusicParam, MusicResponse> {

    public MusicCommand(final MusicParam param) {
        super(231, MusicCommand.class.getSimpleName(), param);
    }

}
