/*
 * Declares an inherited postcondition that, on normal exit from the annotated method or
 * constructor, refines every expression in value to the TypeKinds qualifier.
 */
package meta.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.PostconditionAnnotation;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.CONSTRUCTOR})
@PostconditionAnnotation(qualifier = TypeKinds.class)
@InheritedAnnotation
public @interface Names {

  String[] value();
}
