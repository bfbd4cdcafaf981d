/*
 * Moves raw bytes: read returns an array, and write takes one and returns an int.
 */
package app.bluetooth2;

public interface Transport {
    byte[] read();

    int write(byte[] data);
}
