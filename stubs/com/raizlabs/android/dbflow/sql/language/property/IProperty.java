// Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: written from the
// callers, doing the work on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language.property;

/** A column (or expression) of a query; toString gives its quoted name. */
public interface IProperty {
    String getQuery();
}
