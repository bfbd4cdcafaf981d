/*
 * Static byte helpers. Numbers are packed and read big-endian, with the most significant byte
 * first. Several methods are aliases that pass straight to another method.
 */
package util;

/**
 * Byte helpers of the RCSP packet layer: unsigned reads, big-endian number packing (the order
 * buildPacket writes its frame in) and hex text for logs.
 */
public class ByteUtils {

    public static int toUnsigned(byte b) {
        // Masking gives 0 to 255, so the byte -1 becomes 255.
        return b & 0xFF;
    }

    public static int toUnsignedInt(byte b) {
        return b & 0xFF;
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    public static byte intToByte(int value) {
        // Only the low 8 bits are kept, so 300 becomes 44.
        return (byte) value;
    }

    public static byte toByte(int value) {
        return (byte) value;
    }

    /** Eight entries of 0 or 1, most significant bit first. */
    public static byte[] byteToBits(byte b) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            bits[i] = (byte) ((b >> (7 - i)) & 1);
        }
        return bits;
    }

    public static boolean getBit(byte b, int index) {
        // Index 0 is the least significant bit, which is the reverse of byteToBits' order.
        return ((b >> index) & 1) == 1;
    }

    public static int combineBytes(byte high, byte low) {
        // For example, 0x12 and 0x34 give 0x1234.
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    public static byte[] intToBytes(int value) {
        // For example, 0x01020304 gives the bytes 01 02 03 04.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] intToShortBytes(int value) {
        // Only the low 16 bits are kept.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] shortToBytes(short value) {
        return intToShortBytes(value);
    }

    public static int bytesToInt(byte[] data) {
        return data == null ? 0 : bytesToInt(data, 0, data.length);
    }

    /** Big-endian value of len bytes (at most 4) from offset. */
    public static int bytesToInt(byte[] data, int offset, int len) {
        int value = 0;
        // Reading stops at the end of the array. With more than 4 bytes the earliest are shifted
        // out. For example, 01 02 gives 258.
        for (int i = offset; i < offset + len && i < data.length; i++) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }

    public static int readInt(byte[] data, int offset, int len) {
        return bytesToInt(data, offset, len);
    }

    public static int bytesToUnsigned(byte[] data, int offset, int len) {
        return bytesToInt(data, offset, len);
    }

    public static short bytesToShort(byte[] data, int offset) {
        // The cast makes the value signed, so FF FF gives -1.
        return (short) bytesToInt(data, offset, 2);
    }

    /** Two hex digit characters to one byte: '1','A' gives 0x1A. */
    public static byte charPairToByte(char high, char low) {
        return (byte) ((Character.digit(high, 16) << 4) | (Character.digit(low, 16) & 0xF));
    }

    public static String toHexString(byte[] data) {
        return data == null ? "" : toHexString(data, data.length);
    }

    public static String toHexString(byte[] data, int len) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        // len is capped at the array length, so a larger len is harmless.
        for (int i = 0; i < len && i < data.length; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    public static String toHex(byte[] data) {
        return toHexString(data);
    }

    public static String format(byte[] data) {
        return formatBytes(data);
    }

    public static String formatBytes(byte[] data) {
        if (data == null) return "null";
        // For example, 0A FF gives "[0A FF]".
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < data.length; i++) {
            if (i > 0) sb.append(' ');
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.append(']').toString();
    }

    public static String bytesToString(byte[] data) {
        return formatBytes(data);
    }
}
