// Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: written from the
// callers, doing the work on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** SELECT of some columns (all when none are named), or of their count. */
public class Select {
    private final String columns;

    Select(boolean count, IProperty... properties) {
        StringBuilder list = new StringBuilder();
        for (IProperty property : properties) {
            if (list.length() > 0) list.append(',');
            list.append(property.getQuery());
        }
        String names = list.length() == 0 ? "*" : list.toString();
        columns = count ? "COUNT(" + names + ")" : names;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>("SELECT " + columns + " FROM ", table);
    }
}
