package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.QualifierForLiterals;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TypeKind;

/**
 * Qualifier for primitive and string values, default for primitive types.
 */
@QualifierForLiterals({LiteralKind.PRIMITIVE, LiteralKind.STRING})
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Documented
@SubtypeOf(TypeUseAnnotation.class)
@DefaultFor(typeKinds = {
        TypeKind.BOOLEAN, TypeKind.BYTE, TypeKind.CHAR,
        TypeKind.DOUBLE, TypeKind.FLOAT, TypeKind.INT,
        TypeKind.LONG, TypeKind.SHORT

})
public @interface PrimitiveOrString {
}
