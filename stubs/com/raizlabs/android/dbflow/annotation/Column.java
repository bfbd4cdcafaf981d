// Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: written from the
// callers, doing the work on android.database.sqlite.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a model field as a table column; the checked-in adapters carry the mapping. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Column {
    String name() default "";
}
