/*
 * Strict base contract that converts an object and fails with the checked
 * StrictTransformException.
 */
package app.transform;

public interface StrictObjectTransformer {
    Object transformStrict(Object value) throws StrictTransformException;
}
