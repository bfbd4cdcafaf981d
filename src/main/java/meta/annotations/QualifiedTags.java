/*
 * Declares a precondition: callers of the annotated method or constructor must show that every
 * expression in value already has TypeKinds; it carries no @InheritedAnnotation.
 */
package meta.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.PreconditionAnnotation;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.CONSTRUCTOR})
@PreconditionAnnotation(qualifier = TypeKinds.class)
public @interface QualifiedTags {
  String[] value();

}
