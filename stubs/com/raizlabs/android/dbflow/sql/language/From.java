// Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: written from the
// callers, doing the work on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one table with its WHERE conditions, GROUP BY, ORDER BY, LIMIT and OFFSET; values go
 * to SQLite as parameters.
 */
public class From<T> {
    private final String start;
    private final Class<T> table;
    private final OperatorGroup conditions = OperatorGroup.nonGroupingClause();
    private final List<String> groupBy = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();
    private int limit = -1;
    private int offset = -1;

    From(String start, Class<T> table) {
        this.start = start;
        this.table = table;
    }

    public From<T> where(SQLOperator... conditions) {
        this.conditions.andAll(conditions);
        return this;
    }

    public From<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public From<T> or(SQLOperator condition) {
        conditions.or(condition);
        return this;
    }

    public From<T> orderBy(OrderBy order) {
        orderBy.add(order.toString());
        return this;
    }

    public From<T> groupBy(IProperty... properties) {
        for (IProperty property : properties) groupBy.add(property.getQuery());
        return this;
    }

    public From<T> limit(int count) {
        limit = count;
        return this;
    }

    public From<T> offset(int count) {
        offset = count;
        return this;
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }

    /** The statement's SQL; its parameters are added to args. */
    public String getQuery(List<String> args) {
        StringBuilder query = new StringBuilder(start).append(adapter().getTableName());
        if (conditions.size() > 0) {
            query.append(" WHERE ");
            // Each value becomes a ? placeholder with its text added to args (a Boolean as 1 or
            // 0), whereas DBFlow writes the values, quoted, into the SQL text itself.
            conditions.appendOperators(query, args);
        }
        if (!groupBy.isEmpty()) query.append(" GROUP BY ").append(String.join(",", groupBy));
        if (!orderBy.isEmpty()) query.append(" ORDER BY ").append(String.join(",", orderBy));
        if (limit >= 0 || offset >= 0) query.append(" LIMIT ").append(limit);
        if (offset >= 0) query.append(" OFFSET ").append(offset);
        return query.toString();
    }

    private FlowCursor query(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        String sql = getQuery(args);
        return wrapper.rawQuery(sql, args.toArray(new String[0]));
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = adapter();
        List<T> list = new ArrayList<>();
        try (FlowCursor cursor = query(adapter.getWritableDatabase())) {
            while (cursor.moveToNext()) list.add(adapter.loadFromCursor(cursor));
        }
        return list;
    }

    public T querySingle() {
        // Only a query with no limit yet gets LIMIT 1; DBFlow's querySingle sets the limit to 1
        // whatever was set before, so here a larger limit still returns just the first row but
        // fetches more.
        if (limit < 0) limit = 1;
        ModelAdapter<T> adapter = adapter();
        try (FlowCursor cursor = query(adapter.getWritableDatabase())) {
            return cursor.moveToFirst() ? adapter.loadFromCursor(cursor) : null;
        }
    }

    /** For a count: the first column of the first row. */
    public long count(DatabaseWrapper wrapper) {
        try (FlowCursor cursor = query(wrapper)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    public void execute() {
        List<String> args = new ArrayList<>();
        String sql = getQuery(args);
        adapter().getWritableDatabase().execSQL(sql, args.toArray());
    }

    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this);
    }
}
