/*
 * Wraps a CameraParam in a ParamCommand built with 232 and its simple class name, typed to the
 * generic CommandResponse.
 */
package app.command;

import app.command.base.CommandResponse;
import app.command.base.ParamCommand;
import app.command.param.CameraParam;

public class CameraCommand extends ParamCommand<CameraParam, CommandResponse> {

    public CameraCommand(final CameraParam param) {
        super(232, CameraCommand.class.getSimpleName(), param);
    }

}
