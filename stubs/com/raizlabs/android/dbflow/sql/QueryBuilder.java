// Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: written from the
// callers, doing the work on android.database.sqlite.
package com.raizlabs.android.dbflow.sql;

/** Quoting of column and table names. */
public class QueryBuilder {
    public static String quoteIfNeeded(String name) {
        if (name == null || (name.startsWith("`") && name.endsWith("`") && name.length() > 1)) return name;
        return "`" + name + "`";
    }
}
