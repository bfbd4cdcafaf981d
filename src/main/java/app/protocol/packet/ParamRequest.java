/*
 * Request with a caller-supplied parameter and a CommonResponse reply, passing 1 to BaseRequest
 * and storing the parameter on construction.
 */
package app.protocol.packet;

public class ParamRequest<P extends BaseParameter> extends BaseRequest<P, CommonResponse> {

    public ParamRequest(int opCode, String id, P param) {
        super(opCode, id, 1);
        setParam(param);
    }
}
