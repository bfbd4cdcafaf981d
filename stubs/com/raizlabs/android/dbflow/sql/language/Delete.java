// Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: written from the
// callers, doing the work on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

/** DELETE of the rows of a table that match the conditions (all rows without any). */
public class Delete {
    public <T> From<T> from(Class<T> table) {
        return new From<>("DELETE FROM ", table);
    }
}
