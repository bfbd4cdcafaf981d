/*
 * Declares the top of a qualifier hierarchy holding TypeMarker and TypeKinds; null literals and
 * uses of the Void type get it by default.
 */
package meta.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.DefaultInUncheckedCodeFor;
import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.QualifierForLiterals;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * In unchecked code, returns and upper bounds default to this top qualifier, the least restrictive
 * choice.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@QualifierForLiterals(LiteralKind.NULL)
@DefaultFor(types = Void.class)
@DefaultInUncheckedCodeFor({TypeUseLocation.RETURN,TypeUseLocation.UPPER_BOUND})
@SubtypeOf({})
public @interface VoidType {}
