package typeannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import wa.j0_2;
import wa.k0_2;
import wa.m0_2;

@Target ({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@j0_2(IntegralType.class)
@k0_2( {
        m0_2.EXPLICIT_LOWER_BOUND,
        m0_2.EXPLICIT_UPPER_BOUND})
public @interface BoundedType {

}
