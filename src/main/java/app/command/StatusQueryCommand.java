/*
 * A StatusCommand fixed to operation 2, otherwise identical to its parent.
 */
package app.command;

import app.command.param.StatusParam;

public class StatusQueryCommand extends StatusCommand {

    public StatusQueryCommand(final StatusParam param) {
        super(2, param);
    }

}
