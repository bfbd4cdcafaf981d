// Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: written from the
// callers, doing the work on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

/** One ORDER BY term. */
public class OrderBy {
    private final String query;

    private OrderBy(String query) {
        this.query = query;
    }

    public static OrderBy fromString(String orderByString) {
        return new OrderBy(orderByString);
    }

    public static OrderBy fromProperty(String column, boolean ascending) {
        return new OrderBy(column + (ascending ? " ASC" : " DESC"));
    }

    @Override
    public String toString() {
        return query;
    }
}
