/*
 * Decodes a byte payload into a list of DevStorageState records, a reuse flag and a storage type.
 * parse picks the layout from the first byte: 0xFF selects the extended form, anything else the
 * legacy one. Both layout parsers clear storageStates first, so each call replaces earlier
 * results. parseV0 only appends, and relies on parseExtended having cleared the list.
 */
package device.model;

import app.protocol.LtvBean;
import util.ByteUtils;
import app.util.LogUtils;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class DevStorageInfo {
    /**
     * These are values for storageType; parseExtended only decodes a payload when the type is
     * TYPE_0.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;

    public final List<DevStorageState> storageStates = new ArrayList<>();
    public boolean isStorageReuse;
    public int storageType;

    public List<DevStorageState> getStorageStates() {
        // Returns a new list, so callers can't change storageStates through it, though the
        // DevStorageState objects inside are shared.
        return new ArrayList<>(storageStates);
    }

    public int getStorageType() {
        return storageType;
    }

    public boolean isStorageReuse() {
        return isStorageReuse;
    }

    public void parse(byte[] data) {
        // Null or empty input returns without touching any field.
        if (null == data) return;
        if (data.length <= 0) return;
        if (data[0] == (byte) 0xFF) {
            parseExtended(data);
        } else {
            parseLegacy(data);
        }
    }

    public final void parseExtended(byte[] data) {
        if (data[0] != (byte) 0xFF) return;
        // Clearing happens before the length checks, so a payload of just 0xFF, or 0xFF plus a
        // type byte, leaves an empty list.
        storageStates.clear();
        int curIndex = 1;
        if (data.length <= curIndex) return;
        setStorageType(ByteUtils.toUnsignedInt(data[curIndex]));
        curIndex++;
        if (data.length <= curIndex) return;
        // Everything after the type byte becomes the LTV payload; for example, [0xFF, 0x00, a, b,
        // c] gives type 0 and value [a, b, c].
        int len = data.length - curIndex;
        byte[] value = new byte[len];
        System.arraycopy(data, curIndex, value, 0, len);
        switch (storageType) {
            case TYPE_0: {
                parseV0(value);
            }
                break;
            // Any other type leaves storageStates empty and the reuse flag unchanged.
            default:
                break;
        }
    }

    public final void parseLegacy(byte[] data) {
        // In the legacy layout, byte 0 holds one online bit per index 0 to 5, followed by a 4-byte
        // handle for each index except 4, then an optional reuse byte. A full payload is 1 + 5 * 4
        // + 1 = 22 bytes and yields five states.
        byte macFlagStatus = data[0];
        int curPosition = 1;
        storageStates.clear();
        for (int i = 0; i < 6; i++) {
            DevStorageState storageState = new DevStorageState();
            storageState.setIndex(i);
            storageState.setOnline(ByteUtils.getBit(macFlagStatus, i)); //1为在线
            if (i != 4) { // index 4 carries no handle and is not listed
                // If fewer than 4 bytes remain, the loop stops, and that state and every later one
                // are dropped.
                if (data.length < curPosition + 4) {
                    break;
                }
                storageState.setHandle(ByteUtils.readInt(data, curPosition, 4));
            }
            // Index 4 consumes no bytes and is never added, so its online bit is read but not
            // kept.
            if (i != 4) {
                storageStates.add(storageState);
                curPosition += 4;
            }
        }
        if (data.length < curPosition + 1) {
            return;
        }
        setStorageReuse(1 == ByteUtils.toUnsignedInt(data[curPosition]));
    }

    public final void parseV0(byte[] data) {
        // Entries with no data are skipped. Type 1 packs back-to-back DevStorageState records,
        // type 2 holds the reuse byte, and other types are ignored.
        List<LtvBean> ltvList = StringUtils2.parseLtv(data);
        for (LtvBean ltvBean : ltvList) {
            byte[] v = ltvBean.getData();
            if (null == v || v.length == 0) continue;
            switch (ltvBean.getType()) {
                case 1: {
                    int offset = 0;
                    int len;
                    // Each pass hands parse the bytes from offset onward and advances by what it
                    // consumed. For example, [01, 00, h, h, h, h, 00, 01] yields a 6-byte online
                    // record and a 2-byte offline one, ending at offset 8. A size of 0, from a
                    // single trailing byte, ends the loop without adding a state.
                    while (offset < v.length) {
                        len = v.length - offset;
                        byte[] val = new byte[len];
                        System.arraycopy(v, offset, val, 0, len);
                        DevStorageState storageState = new DevStorageState();
                        int size = storageState.parse(val);
                        LogUtils.d(getClass().getSimpleName(), "[parseV0] >>> size = " + size + ", " + storageState);
                        if(size == 0) break;
                        storageStates.add(storageState);
                        offset += size;
                    }
                }
                break;
                case 2: {
                    // Only the first byte counts, and reuse is true only when it is exactly 1.
                    setStorageReuse(1 == ByteUtils.toUnsignedInt(v[0]));
                }
                break;
                default:
                    break;
            }
        }
    }

    public DevStorageInfo setStorageReuse(boolean storageReuse) {
        isStorageReuse = storageReuse;
        return this;
    }

    public DevStorageInfo setStorageType(int storageType) {
        this.storageType = storageType;
        return this;
    }

    @Override
    public String toString() {
        return "DevStorageInfo{" +
                "storageStates=" + storageStates +
                ", isStorageReuse=" + isStorageReuse +
                '}';
    }
}
