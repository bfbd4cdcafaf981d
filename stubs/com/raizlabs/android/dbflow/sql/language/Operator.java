// Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: written from the
// callers, doing the work on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import java.util.Collection;
import java.util.List;

/** One comparison of a column: column operation value(s). A null value is written as NULL. */
public class Operator<T> implements SQLOperator {
    private final String column;
    private final String operation;
    private final Collection<?> values;

    public Operator(String column, String operation, Collection<?> values) {
        this.column = column;
        this.operation = operation;
        this.values = values;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(column).append(' ').append(operation);
        if (values == null) return;
        boolean list = "IN".equals(operation);
        query.append(list ? " (" : " ");
        int i = 0;
        for (Object value : values) {
            if (i++ > 0) query.append(',');
            if (value == null) {
                query.append("NULL");
            } else {
                query.append('?');
                args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
            }
        }
        if (list) query.append(')');
    }
}
