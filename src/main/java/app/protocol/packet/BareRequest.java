/*
 * Request with no specific parameter type, built from only an op code and id, that passes 3 to
 * BaseRequest.
 */
package app.protocol.packet;

public class BareRequest<R extends CommonResponse> extends BaseRequest<BaseParameter, R> {
    public BareRequest(int opCode, String id) {
        super(opCode, id, 3);
    }
}
