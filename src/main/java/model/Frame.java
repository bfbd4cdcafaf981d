package model;

/** One frame of device information as it came over the link. */
public class Frame {
    private final byte[] data;

    public Frame(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
