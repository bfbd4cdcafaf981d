/*
 * Decodes one storage slot record: an online byte, an index byte and, for online slots, a 4-byte
 * handle. parse returns how many bytes it consumed, so DevStorageInfo can walk a packed sequence
 * of records.
 */
package device.model;

import util.ByteUtils;

public class DevStorageState {

    public int index;
    public boolean isOnline;
    public int handle;

    public int getHandle() {
        return handle;
    }

    public int getIndex() {
        return index;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public int parse(byte[] v) {
        // Fewer than 2 bytes returns 0 and leaves every field as it was.
        if(null == v || v.length < 2) return 0;
        int size = 2;
        // Any first byte other than exactly 1 counts as offline.
        setOnline(1 == ByteUtils.toUnsignedInt(v[0]));
        setIndex(ByteUtils.toUnsignedInt(v[1]));
        // The handle is read only when the slot is online and 6 bytes are present. For example,
        // [0x01, 0x03, a, b, c, d] returns 6 and [0x00, 0x02] returns 2; an online record cut
        // short also returns 2.
        if(isOnline() && v.length >= 6) {
            setHandle(ByteUtils.readInt(v, 2, 4));
            size += 4;
        }
        return size;
    }

    public DevStorageState setHandle(int handle) {
        this.handle = handle;
        return this;
    }

    public DevStorageState setIndex(int index) {
        this.index = index;
        return this;
    }

    public DevStorageState setOnline(boolean online) {
        isOnline = online;
        return this;
    }

    @Override
    public String toString() {
        return "DevStorageState{" +
                "isOnline=" + isOnline +
                ", index=" + index +
                ", handle=" + handle +
                '}';
    }
}
