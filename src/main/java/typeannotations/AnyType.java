package typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import wa.i_2;
import wa.j0_2;

/**
 * Its j0_2 list is empty. The other annotations here name AnyType in j0_2 or a0_2.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@i_2
@j0_2( { })
public @interface AnyType { }
