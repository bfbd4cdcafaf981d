/*
 * Declares a qualifier carrying Java expressions, placed between ArrayKinds and
 * TypeParameterMarker; Mapping and ExpressionMapping fill its value through their map element.
 */
package meta.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.JavaExpression;
import org.checkerframework.framework.qual.SubtypeOf;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@SubtypeOf(ArrayKinds.class)
public @interface TypeTags {
  // Parsed as Java expressions and adapted to the site where the type is used.
  @JavaExpression
  String[] value();
}
