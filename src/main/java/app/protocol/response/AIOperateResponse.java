/*
 * Holds a reply made of an integer result plus an optional byte payload. The constructor sets the
 * result through setResult. Both setters return this, so data can be chained on after
 * construction, and toString prints the payload through ByteUtils.bytesToString.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;
import util.ByteUtils;

public class AIOperateResponse extends CommonResponse {
    public int result;
    public byte[] data;
    public AIOperateResponse(int result){
        setResult(result);
    }
    public byte[] getData() {
        return data;
    }

    public int getResult() {
        return result;
    }

    public AIOperateResponse setData(byte[] data) {
        this.data = data;
        return this;
    }

    public AIOperateResponse setResult(int result) {
        this.result = result;
        return this;
    }

    @Override
    public String toString() {
        return "AIOperateResponse{" +
                "result=" + result +
                ", data=" + ByteUtils.bytesToString(data) +
                '}';
    }
}
