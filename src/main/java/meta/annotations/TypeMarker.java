/*
 * Declares a monotonic qualifier between VoidType and TypeKinds: once an expression of this type
 * is refined to TypeKinds, that refinement survives calls that could otherwise undo it.
 */
package meta.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.MonotonicQualifier;
import org.checkerframework.framework.qual.SubtypeOf;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE})
@SubtypeOf(VoidType.class)
@MonotonicQualifier(TypeKinds.class)
public @interface TypeMarker {}
