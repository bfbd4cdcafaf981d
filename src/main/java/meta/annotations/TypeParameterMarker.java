package meta.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.InvisibleQualifier;
import qualifiers.SubtypeOf;
import qualifiers.TargetLocations;
import qualifiers.TypeUseLocation;

/**
 * Invisible and placed under TypeTags. It is allowed only on explicitly written lower and upper
 * bounds.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@SubtypeOf(TypeTags.class)
@TargetLocations({TypeUseLocation.EXPLICIT_LOWER_BOUND,TypeUseLocation.EXPLICIT_UPPER_BOUND})
@InvisibleQualifier
public @interface TypeParameterMarker {}
