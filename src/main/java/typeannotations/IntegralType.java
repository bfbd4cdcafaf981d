package typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.QualifierForLiterals;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.LiteralKind;

/**
 * Restricted under QualifierForLiterals to INT, LONG and CHAR. It names both ClassBoundType and
 * NumericPrimitiveType in SubtypeOf.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@QualifierForLiterals( {
        LiteralKind.INT,
        LiteralKind.LONG,
        LiteralKind.CHAR})
@SubtypeOf( {
        ClassBoundType.class,
        NumericPrimitiveType.class})
public @interface IntegralType {

}
