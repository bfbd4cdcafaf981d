/*
 * Declares the polymorphic qualifier of the hierarchy rooted at VoidType, which holds TypeMarker
 * and TypeKinds; each method call binds it from its arguments' qualifiers.
 */
package meta.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.PolymorphicQualifier;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@PolymorphicQualifier(VoidType.class)
public @interface ArrayTypeMarker {}
