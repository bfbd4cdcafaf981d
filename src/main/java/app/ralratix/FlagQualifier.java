package app.ralratix;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.InvisibleQualifier;

/**
 * Same meta-annotations as EmptyQualifier; PrimitiveQualifier names this type in its SubtypeOf entry.
 */
@DefaultQualifierInHierarchy
@SubtypeOf({})
@InvisibleQualifier
@Target(value={ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FlagQualifier {
}
