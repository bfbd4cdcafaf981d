package app.ble;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Builds the 0xAA frames of dial files, dial backgrounds, settings and phone notifications (see
 * CommandBuilder for the frame), and prints scan records in hex.
 */
public final class ScanDataParser {
    /** Frame type of a dial background transfer. */
    public static final int TYPE_BACKGROUND = 0x09;
    /** Frame type of a phone notification. */
    public static final int TYPE_NOTIFY = 0x35;
    /** Category of a phone notification: which icon the watch shows with it. */
    public static final int CATEGORY_APP = 0, CATEGORY_SMS = 1;
    private static final int MAX_TITLE = 32;
    private static final int MAX_BODY = 180;

    private ScanDataParser() {
    }

    /**
     * Dial file frame of the given type. Payload of length len: data frames (len = data + 7) carry
     * address (4), packet number (2), clock id (1) and the data; control frames (len = 2) carry the
     * clock id and the low byte of the packet number.
     */
    public static byte[] buildDialPacket(int len, int type, byte clockId, int address, int num, byte[] data) {
        byte[] payload = new byte[len];
        if (data != null && len == data.length + 7) {
            CommandBuilder.putLe(payload, 0, address, 4);
            CommandBuilder.putLe(payload, 4, num, 2);
            payload[6] = clockId;
            System.arraycopy(data, 0, payload, 7, data.length);
        } else {
            payload[0] = clockId;
            if (len > 1) payload[1] = (byte) num;
        }
        return CommandBuilder.frame(type, false, payload);
    }

    /**
     * Dial background frame (total = len + 8). Step 0 (start): step, clock type, clock index,
     * packet number (2). Step 1 (data): step, packet number (2), data. Other steps (end): step,
     * clock type.
     */
    public static byte[] buildClockPacket(int total, int len, int type, int clockType, int clockIndex, int num, byte[] data) {
        byte[] payload = new byte[len];
        payload[0] = (byte) type;
        if (type == 0) {
            payload[1] = (byte) clockType;
            payload[2] = (byte) clockIndex;
            CommandBuilder.putLe(payload, 3, num, 2);
        } else if (type == 1) {
            CommandBuilder.putLe(payload, 1, num, 2);
            System.arraycopy(data, 0, payload, 3, Math.min(data.length, len - 3));
        } else if (len > 1) {
            payload[1] = (byte) clockType;
        }
        return CommandBuilder.frame(TYPE_BACKGROUND, false, payload);
    }

    /** A frame of the given type with one byte per value. */
    public static byte[] buildCommand(Context context, int type, int byteLength, int dataLength, boolean withTime, int[] values) {
        byte[] payload = new byte[dataLength];
        for (int i = 0; i < Math.min(dataLength, values.length); i++) payload[i] = (byte) values[i];
        return CommandBuilder.frame(type, withTime, payload);
    }

    public static byte[] buildSettingsPacket(Context context, int type, int byteLength, int dataLength, boolean withTime, int[] values) {
        return buildCommand(context, type, byteLength, dataLength, withTime, values);
    }

    /**
     * Notification: category (1, CATEGORY_APP or CATEGORY_SMS), title length (1), title, text, in
     * UTF-8; title cut to 32 bytes, text to 180.
     */
    public static byte[] buildNotifyCommand(String title, String body, int category) {
        byte[] t = cut(title, MAX_TITLE);
        byte[] b = cut(body, MAX_BODY);
        byte[] payload = new byte[2 + t.length + b.length];
        payload[0] = (byte) category;
        payload[1] = (byte) t.length;
        System.arraycopy(t, 0, payload, 2, t.length);
        System.arraycopy(b, 0, payload, 2 + t.length, b.length);
        return CommandBuilder.frame(TYPE_NOTIFY, true, payload);
    }

    public static byte[] buildNotifyPacket(String title, String label, int category) {
        return buildNotifyCommand(title, label, category);
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    /** The UTF-8 bytes of s, at most max of them, never splitting a character. */
    private static byte[] cut(String s, int max) {
        byte[] all = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        if (all.length <= max) return all;
        int end = max;
        while (end > 0 && (all[end] & 0xC0) == 0x80) end--;
        byte[] out = new byte[end];
        System.arraycopy(all, 0, out, 0, end);
        return out;
    }
}
