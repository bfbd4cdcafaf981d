/*
 * Declares a qualifier below TypeMarker in the VoidType hierarchy and makes it that hierarchy's
 * default qualifier for unannotated types in checked code.
 */
package meta.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.DefaultInUncheckedCodeFor;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.QualifierForLiterals;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TypeKind;
import org.checkerframework.framework.qual.TypeUseLocation;
import org.checkerframework.framework.qual.UpperBoundFor;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@QualifierForLiterals(LiteralKind.STRING)
@DefaultFor(TypeUseLocation.EXCEPTION_PARAMETER)
@DefaultInUncheckedCodeFor({TypeUseLocation.PARAMETER,TypeUseLocation.LOWER_BOUND})
@DefaultQualifierInHierarchy
@SubtypeOf(TypeMarker.class)
@UpperBoundFor(
    typeKinds = {TypeKind.PACKAGE,TypeKind.INT,TypeKind.BOOLEAN,TypeKind.CHAR,TypeKind.DOUBLE,TypeKind.FLOAT,TypeKind.LONG,TypeKind.SHORT,TypeKind.BYTE})
public @interface TypeKinds {}
