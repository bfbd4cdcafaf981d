/*
 * Packs ContactEntry lists into the fixed 42-byte records of the watch's contact file and unpacks
 * them; write and read share the offsets: slot at 0, name at 2, number at 22.
 */
package app.contact;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The watch's contact file: one 42-byte record per contact, the slot (2 bytes, big endian), the
 * name (20 bytes UTF-8) and the number (20 bytes), each padded with zeros.
 */
final class ContactFile {
    static final String PATH = "/contacts";
    private static final int FIELD = 20;
    private static final int RECORD = 2 + 2 * FIELD;

    private ContactFile() {
    }

    static byte[] write(List<ContactEntry> entries) {
        byte[] out = new byte[entries.size() * RECORD];
        for (int i = 0; i < entries.size(); i++) {
            ContactEntry entry = entries.get(i);
            int at = i * RECORD;
            out[at] = (byte) (entry.id >> 8);
            out[at + 1] = (byte) entry.id;
            put(out, at + 2, entry.name);
            put(out, at + 2 + FIELD, entry.mobile);
        }
        return out;
    }

    static List<ContactEntry> read(byte[] data) {
        List<ContactEntry> entries = new ArrayList<>();
        // A null array or a trailing part shorter than 42 bytes yields no entry; 100 bytes give
        // two contacts.
        for (int at = 0; data != null && at + RECORD <= data.length; at += RECORD) {
            // Masking stops sign extension, so bytes 0x01 0xF4 give slot 500.
            short id = (short) (((data[at] & 0xFF) << 8) | (data[at + 1] & 0xFF));
            entries.add(new ContactEntry(id, get(data, at + 2), get(data, at + 2 + FIELD)));
        }
        return entries;
    }

    private static void put(byte[] out, int at, String text) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        // Text longer than 20 bytes is cut; the zeros already in out pad shorter text.
        int len = Math.min(bytes.length, FIELD);
        // a cut must not split a UTF-8 character
        while (len > 0 && len < bytes.length && (bytes[len] & 0xC0) == 0x80) len--;
        System.arraycopy(bytes, 0, out, at, len);
    }

    private static String get(byte[] data, int at) {
        // A field of 20 non-zero bytes has no terminator, so the length stops at FIELD.
        int len = 0;
        while (len < FIELD && data[at + len] != 0) len++;
        return new String(data, at, len, StandardCharsets.UTF_8);
    }
}
