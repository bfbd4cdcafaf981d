/*
 * Adds a strict String-to-String conversion; TransformComparator is built on this type.
 */
package app.transform;

public interface StrictStringTransformer extends StrictObjectTransformer {
    String transformStringStrict(String str) throws StrictTransformException;
}
