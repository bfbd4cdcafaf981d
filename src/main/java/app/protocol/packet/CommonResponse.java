/*
 * Response holding the raw bytes in Payload plus an xmOpCode that is -1 until set; toString leaves
 * out the bytes.
 */
package app.protocol.packet;

public class CommonResponse extends Payload {
    public int xmOpCode = -1;

    public int getXmOpCode() {
        return xmOpCode;
    }

    public void setXmOpCode(int xmOpCode) {
        this.xmOpCode = xmOpCode;
    }

    @Override
    public String toString() {
        return "CommonResponse{" +
                "xmOpCode=" + xmOpCode +
                '}';
    }
}
