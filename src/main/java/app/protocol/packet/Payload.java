/*
 * Mutable holder of raw response bytes, extended by CommonResponse.
 */
package app.protocol.packet;

public class Payload {

    public byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
