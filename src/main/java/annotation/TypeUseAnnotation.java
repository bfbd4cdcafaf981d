package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifier.DefaultQualifier;
import qualifier.SubtypeOf;
import qualifier.TopQualifier;

/**
 * Top qualifier of the hierarchy.
 */
@DefaultQualifier
@TopQualifier
@SubtypeOf({})
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Documented
public @interface TypeUseAnnotation {
}
