/*
 * Supplies the parameter bytes of a request through readBytes, writing an optional one-byte
 * xmOpCode followed by the data array. Setters return this so they can be chained.
 */
package app.protocol.packet;

import app.bluetooth2.BytesSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BaseParameter implements BytesSource {
    public int xmOpCode = -1;
    public byte[] data;

    public byte[] getData() {
        return data;
    }

    public int getXmOpCode() {
        return xmOpCode;
    }

    public BaseParameter setData(byte[] data) {
        this.data = data;
        return this;
    }

    public BaseParameter setXmOpCode(int xmOpCode) {
        this.xmOpCode = xmOpCode;
        return this;
    }

    @Override
    public byte[] readBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A value of -1 means no xmOpCode, so no prefix byte is written.
        if (xmOpCode != -1) {
            // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so 0x1A5 would be
            // written as the single byte 0xA5.
            baos.write(xmOpCode);
        }
        // Null or empty data adds nothing, so with no xmOpCode either, the result is an empty
        // array rather than null.
        if (data != null && data.length > 0) {
            try {
                baos.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return baos.toByteArray();
    }

    @Override
    public String toString() {
        return "BaseParameter{" +
                "xmOpCode=" + xmOpCode +
                '}';
    }
}
