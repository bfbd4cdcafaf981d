/*
 * Declares an inherited conditional postcondition: when the annotated method returns result, each
 * expression is refined to TypeTags, with that qualifier's value element taken from map.
 */
package meta.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.ConditionalPostconditionAnnotation;
import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.JavaExpression;
import org.checkerframework.framework.qual.QualifierArgument;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.CONSTRUCTOR})
@ConditionalPostconditionAnnotation(qualifier = TypeTags.class)
@InheritedAnnotation
public @interface ExpressionMapping {
  String[] expression();

  boolean result();

  // Copied into the TypeTags value element; the strings are parsed as Java expressions and adapted
  // to each call site.
  @QualifierArgument("value")
  @JavaExpression
  String[] map();
}
