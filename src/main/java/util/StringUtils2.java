package util;

import java.util.ArrayList;
import java.util.List;

import app.protocol.LtvBean;

/** Helpers of the RCSP packet layer: MTU bounds and length-type-value lists. */
public class StringUtils2 {
    public static final int MIN_MTU = 20;
    public static final int MAX_MTU = 512;

    public static int normalizeMtu(int mtu) {
        return Math.max(MIN_MTU, Math.min(mtu, MAX_MTU));
    }

    /**
     * Entries of a length byte (counting the type byte), a type byte and length - 1 value bytes.
     * Stops at a zero length or a truncated entry.
     */
    public static List<LtvBean> parseLtv(byte[] data) {
        List<LtvBean> list = new ArrayList<>();
        if (data == null) return list;
        int index = 0;
        while (index + 1 < data.length) {
            int len = data[index] & 0xFF;
            if (len < 1 || index + 1 + len > data.length) break;
            int type = data[index + 1] & 0xFF;
            byte[] value = new byte[len - 1];
            System.arraycopy(data, index + 2, value, 0, value.length);
            list.add(new LtvBean(len, type, value));
            index += 1 + len;
        }
        return list;
    }
}
