package typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import wa.e0_2;
import wa.j0_2;
import wa.w_2;

/**
 * Restricted under e0_2 to INT, LONG and CHAR. It names both ClassBoundType and
 * NumericPrimitiveType in j0_2.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@e0_2( {
        w_2.INT,
        w_2.LONG,
        w_2.CHAR})
@j0_2( {
        ClassBoundType.class,
        NumericPrimitiveType.class})
public @interface IntegralType {

}
