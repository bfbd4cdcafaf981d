package annotation;

import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Bottom qualifier of the hierarchy, default for lower bounds.
 */
@java.lang.annotation.Target({java.lang.annotation.ElementType.TYPE_USE, java.lang.annotation.ElementType.TYPE_PARAMETER})
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Documented
@DefaultFor(TypeUseLocation.LOWER_BOUND)
@SubtypeOf(PrimitiveOrString.class)
public @interface LowerBound {
}
