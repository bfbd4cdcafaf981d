/*
 * Holds one raw byte block as a CommonResponse, set through a chaining setter. toString prints it
 * via ByteUtils under the label firmwareUpdateBlockData.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;
import util.ByteUtils;

public class FirmwareUpdateBlockResponse extends CommonResponse {
    public byte[] data;

    public byte[] getData() {
        return data;
    }

    public FirmwareUpdateBlockResponse setData(byte[] data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        return "FirmwareUpdateBlockResponse{" +
                "firmwareUpdateBlockData=" + ByteUtils.bytesToString(data) +
                '}';
    }
}
