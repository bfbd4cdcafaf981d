/*
 * Forwards an opcode, an id and a typed parameter to TypedRequest, adding no fields or behaviour
 * of its own.
 */
package app.command.base;

import app.protocol.packet.BaseParameter;
import app.protocol.packet.CommonResponse;
import app.protocol.packet.TypedRequest;

/** A watch command with a parameter. */
public class ParamCommand<P extends BaseParameter, R extends CommonResponse> extends TypedRequest<P, R> {
    public ParamCommand(int opCode, String id, P param) {
        super(opCode, id, param);
    }
}
