/*
 * Adds a String-to-String conversion that can fail with TransformException.
 */
package app.transform;

public interface StringTransformer extends ObjectTransformer {
    String transformString(String str) throws TransformException;
}
