package app.ralratix;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import wa.j0_2;
import wa.k0_2;
import wa.m0_2;

/**
 * Readable by reflection at runtime; j0_2 names NullnessQualifier, which in turn names
 * EmptyQualifier.
 */
@wa.e_2(m0_2.LOWER_BOUND)
@j0_2(NullnessQualifier.class)
@k0_2({m0_2.EXPLICIT_LOWER_BOUND, m0_2.EXPLICIT_UPPER_BOUND})
@Target(value={ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface BoundQualifier {
}
