package app.ralratix;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import wa.e0_2;
import wa.j0_2;
import wa.w_2;

/**
 * Applies to type uses and type parameters; its j0_2 entry names FlagQualifier, not a nullness
 * qualifier.
 */
@e0_2({w_2.INT, w_2.LONG, w_2.FLOAT, w_2.DOUBLE, w_2.BOOLEAN})
@j0_2(FlagQualifier.class)
@Target(value={ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface PrimitiveQualifier {
}
