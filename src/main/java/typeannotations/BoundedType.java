/*
 * Marks a type as bounded. It names IntegralType in SubtypeOf and may be written only on explicit
 * lower and upper bounds.
 */
package typeannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TargetLocations;
import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * No Retention is declared, so the default class-file retention applies.
 */
@Target ({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@SubtypeOf(IntegralType.class)
@TargetLocations( {
        TypeUseLocation.EXPLICIT_LOWER_BOUND,
        TypeUseLocation.EXPLICIT_UPPER_BOUND})
public @interface BoundedType {

}
