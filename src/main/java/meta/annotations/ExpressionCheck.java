/*
 * Declares an inherited conditional postcondition: when the annotated method returns the value in
 * result, each listed expression has the TypeKinds qualifier.
 */
package meta.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.ConditionalPostconditionAnnotation;
import org.checkerframework.framework.qual.InheritedAnnotation;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.CONSTRUCTOR})
@ConditionalPostconditionAnnotation(qualifier = TypeKinds.class)
@InheritedAnnotation
public @interface ExpressionCheck {
  // Expressions in Checker Framework Java-expression syntax that are refined to TypeKinds.
  String[] expression();

  // The return value after which the refinement holds.
  boolean result();
}
