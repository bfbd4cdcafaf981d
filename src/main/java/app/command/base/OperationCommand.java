package app.command.base;

import app.protocol.packet.BaseParameter;
import app.protocol.packet.BaseRequest;
import app.protocol.packet.CommonResponse;

/** A watch command that names an operation (read, write, ...) on what its parameter describes. */
public class OperationCommand<P extends BaseParameter, R extends CommonResponse> extends BaseRequest<P, R> {
    private final int operation;

    public OperationCommand(int opCode, String id, int operation) {
        super(opCode, id, 2);
        this.operation = operation;
    }

    public int getOperation() {
        return operation;
    }
}
