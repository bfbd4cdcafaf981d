/*
 * Holds an offset and a length as two ints. Both are set through setters that return this, so they
 * can be chained in either order. Nothing checks that they are non-negative or consistent with
 * each other, and toString lists the offset before the length.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;

public class UpdateFileOffsetResponse extends CommonResponse {
    public int updateFileFlagLen;
    public int updateFileFlagOffset;

    public int getUpdateFileFlagLen() {
        return updateFileFlagLen;
    }

    public int getUpdateFileFlagOffset() {
        return updateFileFlagOffset;
    }

    public UpdateFileOffsetResponse setUpdateFileFlagLen(int updateFileFlagLen) {
        this.updateFileFlagLen = updateFileFlagLen;
        return this;
    }

    public UpdateFileOffsetResponse setUpdateFileFlagOffset(int updateFileFlagOffset) {
        this.updateFileFlagOffset = updateFileFlagOffset;
        return this;
    }

    @Override
    public String toString() {
        return "UpdateFileOffsetResponse{" +
                "updateFileFlagOffset=" + updateFileFlagOffset +
                ", updateFileFlagLen=" + updateFileFlagLen +
                '}';
    }
}
