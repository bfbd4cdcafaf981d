package meta.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.DefaultFor;
import qualifiers.DefaultQualifierInHierarchy;
import qualifiers.InvisibleQualifier;
import qualifiers.LiteralKind;
import qualifiers.QualifierForLiterals;
import qualifiers.SubtypeOf;
import qualifiers.TypeUseLocation;

/**
 * Invisible, with no supertypes. Default qualifier in its hierarchy, qualifier for null literals,
 * and default for Void types and lower bounds.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@QualifierForLiterals(LiteralKind.NULL)
@DefaultFor(types = Void.class,value= TypeUseLocation.LOWER_BOUND)
@DefaultQualifierInHierarchy
@SubtypeOf({})
@InvisibleQualifier
public @interface ArrayKinds {}
