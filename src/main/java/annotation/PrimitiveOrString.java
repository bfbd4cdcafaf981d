package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifier.DefaultFor;
import qualifier.LiteralKind;
import qualifier.LiteralQualifier;
import qualifier.PrimitiveKind;
import qualifier.SubtypeOf;

/**
 * Qualifier for primitive and string values, default for primitive types.
 */
@LiteralQualifier({LiteralKind.PRIMITIVE, LiteralKind.STRING})
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Documented
@SubtypeOf(TypeUseAnnotation.class)
@DefaultFor(typeKinds = {
        PrimitiveKind.BOOLEAN, PrimitiveKind.BYTE, PrimitiveKind.CHAR,
        PrimitiveKind.DOUBLE, PrimitiveKind.FLOAT, PrimitiveKind.INT,
        PrimitiveKind.LONG, PrimitiveKind.SHORT

})
public @interface PrimitiveOrString {
}
