package network;

/**
 * The envelope of every server reply: {"code": 200, "msg": "..."}; beans with a payload extend it
 * with their own data field.
 */
public class BaseResponse {
    int code;
    String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", msg='" + msg + "'}";
    }
}
