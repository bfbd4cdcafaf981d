/*
 * Carries a ContactParam in a ParamCommand built with 229 and its simple class name, typed to
 * ContactResponse.
 */
package app.command;

import app.command.base.ParamCommand;
import app.command.param.ContactParam;
import app.command.response.ContactResponse;

public class ContactCommand extends ParamCommand<ContactParam, ContactResponse> {

    public ContactCommand(final ContactParam param) {
        super(229, ContactCommand.class.getSimpleName(), param);
    }

}
