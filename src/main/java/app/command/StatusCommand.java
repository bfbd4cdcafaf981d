/*
 * An OperationCommand built with 1 that carries a StatusParam and is typed to CommandResponse; the
 * one-argument constructor uses operation 1.
 */
package app.command;

import app.command.base.CommandResponse;
import app.command.base.OperationCommand;
import app.command.param.StatusParam;

public class StatusCommand extends OperationCommand<StatusParam, CommandResponse> {

    public StatusCommand(final StatusParam param) {
        this(1, param);
    }

    public StatusCommand(final int operation, final StatusParam param) {
        super(1, StatusCommand.class.getSimpleName(), operation);
        // The super constructor takes no parameter, so it is attached here after construction.
        setParam(param);
    }

}
