/*
 * Request whose parameter and response types are both chosen by the caller, passing 2 to
 * BaseRequest and storing the parameter immediately.
 */
package app.protocol.packet;

public class TypedRequest<P extends BaseParameter, R extends CommonResponse> extends BaseRequest<P, R> {
    public TypedRequest(int opCode, String id, P param) {
        super(opCode, id, 2);
        setParam(param);
    }
}
