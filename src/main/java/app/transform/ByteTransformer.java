/*
 * Adds a byte-array-to-byte-array conversion that can fail with TransformException.
 */
package app.transform;

public interface ByteTransformer extends ObjectTransformer {
    byte[] transformBytes(byte[] data) throws TransformException;
}
