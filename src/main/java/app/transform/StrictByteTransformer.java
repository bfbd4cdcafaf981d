/*
 * Strict counterpart of ByteTransformer: a byte-array conversion that fails with
 * StrictTransformException.
 */
package app.transform;

public interface StrictByteTransformer extends StrictObjectTransformer {
    byte[] transformBytesStrict(byte[] data) throws StrictTransformException;
}
