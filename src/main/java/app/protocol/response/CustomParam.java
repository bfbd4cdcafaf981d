/*
 * Wraps an opaque byte array as a CommonResponse. It can be built empty and filled later through
 * the chaining setData, or built directly with the array, which is stored by reference as given.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;
import util.ByteUtils;

public class CustomParam extends CommonResponse {
    public byte[] data;

    public byte[] getData() {
        return data;
    }

    public CustomParam setData(byte[] data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        return "CustomParam{" +
                "data=" + ByteUtils.bytesToString(data) +
                '}';
    }

    public CustomParam() {
        super();
    }

    public CustomParam(byte[] data) {
        super();
        this.data = data;
    }
}
