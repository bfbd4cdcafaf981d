/*
 * Declares an inherited postcondition: after the annotated method or constructor returns normally,
 * each expression in value has TypeTags carrying the map strings.
 */
package meta.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.JavaExpression;
import org.checkerframework.framework.qual.PostconditionAnnotation;
import org.checkerframework.framework.qual.QualifierArgument;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.CONSTRUCTOR})
@PostconditionAnnotation(qualifier = TypeTags.class)
@InheritedAnnotation
public @interface Mapping {

  // Target expressions; with no result element, the refinement holds on every normal return rather
  // than on one boolean outcome.
  String[] value();

  @QualifierArgument("value")
  @JavaExpression
  String[] map();
}
