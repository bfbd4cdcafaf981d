package app.protocol.packet;

/**
 * One RCSP command: its opcode, the sequence number it was sent under, its parameter (the payload
 * ParseHelper.buildCommand frames) and, once the watch answers, the reply's status and response.
 * requestType 1, 2 or 3 is the shape the subclass fixed (ParamRequest, TypedRequest, BareRequest).
 */
public abstract class BaseRequest<P extends BaseParameter, R extends CommonResponse> {
    private final int opCode;
    private final String id;
    private final int requestType;
    private int opCodeSn = -1;
    private int status;
    private P param;
    private R response;

    public BaseRequest(int opCode, String id, int requestType) {
        this.opCode = opCode;
        this.id = id;
        this.requestType = requestType;
    }

    public int getOpCode() {
        return opCode;
    }

    public String getId() {
        return id;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getOpCodeSn() {
        return opCodeSn;
    }

    public BaseRequest<P, R> setOpCodeSn(int opCodeSn) {
        this.opCodeSn = opCodeSn;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The reply's status; 0 is success. */
    public int getCode() {
        return status;
    }

    public P getParam() {
        return param;
    }

    public void setParam(P param) {
        this.param = param;
    }

    /** The parameter that goes into the frame. */
    public P getPayload() {
        return param;
    }

    public R getResponse() {
        return response;
    }

    public void setResponse(R response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return id + "{opCode=" + opCode + ", opCodeSn=" + opCodeSn + ", status=" + status
                + ", param=" + param + ", response=" + response + '}';
    }
}
