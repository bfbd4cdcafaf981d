/*
 * An OperationCommand built with 255 that carries a SettingParam; the one-argument constructor
 * fixes the operation at 2.
 */
package app.command;

import app.command.base.OperationCommand;
import app.command.param.SettingParam;
import app.command.response.SettingResponse;

public class SettingCommand extends OperationCommand<SettingParam, SettingResponse> {

    public SettingCommand(final SettingParam param) {
        this(2, param);
    }

    public SettingCommand(final int operation, final SettingParam param) {
        super(255, SettingCommand.class.getSimpleName(), operation);
        // OperationCommand's constructor takes no parameter, so the parameter is set afterwards.
        setParam(param);
    }

}
