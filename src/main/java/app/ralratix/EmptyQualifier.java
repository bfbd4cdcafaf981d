package app.ralratix;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import wa.i_2;
import wa.j0_2;
import wa.u_2;

/**
 * Passes an empty array to j0_2, so it names no other qualifier.
 */
@i_2
@j0_2({})
@u_2
@Target(value={ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EmptyQualifier {
}
