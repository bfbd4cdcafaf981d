// Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: written from the
// callers, doing the work on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A condition that writes itself into a WHERE clause, its values as "?" parameters in args. */
public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
