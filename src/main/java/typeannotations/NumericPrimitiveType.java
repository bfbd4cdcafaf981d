package typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import wa.j0_2;
import wa.l0_2;

/**
 * Lists every primitive kind except boolean. It names AnyType in j0_2.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@wa.e_2(typeKinds = {
        l0_2.BYTE,
        l0_2.INT,
        l0_2.LONG,
        l0_2.SHORT,
        l0_2.FLOAT,
        l0_2.DOUBLE,
        l0_2.CHAR})
@j0_2(AnyType.class)
public @interface NumericPrimitiveType {

}
