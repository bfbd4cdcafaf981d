/*
 * Supplies a byte array on demand through one readBytes method.
 */
package app.bluetooth2;

public interface BytesSource {

    byte[] readBytes();
}
