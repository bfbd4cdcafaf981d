package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifier.InHierarchy;

/**
 * Qualifier bound to the hierarchy topped by {@link TypeUseAnnotation}.
 */
@InHierarchy({TypeUseAnnotation.class})
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Documented
public @interface Qualified {
}
