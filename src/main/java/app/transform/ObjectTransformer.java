/*
 * Base contract that converts one object to another and signals failure with the checked
 * TransformException.
 */
package app.transform;

public interface ObjectTransformer {
    Object transform(Object value) throws TransformException;
}
