package app.ralratix;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import wa.j0_2;

/**
 * Kept at runtime for reflection; its j0_2 entry names EmptyQualifier.
 */
@j0_2(EmptyQualifier.class)
@Target(value={ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NullnessQualifier {
}
