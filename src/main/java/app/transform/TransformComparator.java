/*
 * Comparator that orders objects by their transformed values. Both sides go through
 * transformStrict, and the two results are compared as Comparable. If either side throws
 * StrictTransformException, compare returns 0, so objects that fail to transform sort as equal.
 */
package app.transform;

import java.util.Comparator;

public class TransformComparator implements Comparator {
    public final StrictStringTransformer transformer;

    @Deprecated
    public TransformComparator() {
        this.transformer = null;
    }

    public TransformComparator(StrictStringTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        int result = 0;
        try {
            result = ((Comparable) this.transformer.transformStrict(lhs)).compareTo((Comparable) this.transformer.transformStrict(rhs));
        } catch (StrictTransformException e) {
        }
        return result;
    }
}
