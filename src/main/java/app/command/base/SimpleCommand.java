package app.command.base;

import app.protocol.packet.BareRequest;
import app.protocol.packet.CommonResponse;

/** A watch command without a parameter. */
public class SimpleCommand<R extends CommonResponse> extends BareRequest<R> {
    public SimpleCommand(int opCode, String id) {
        super(opCode, id);
    }
}
