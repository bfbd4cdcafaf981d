// Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: written from the
// callers, doing the work on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.OrderBy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** A column of a model's table, and the conditions and orderings made from it. */
public class Property<T> implements IProperty {
    private final String query;

    public Property(Class<?> table, String columnName) {
        this(QueryBuilder.quoteIfNeeded(columnName));
    }

    protected Property(String query) {
        this.query = query;
    }

    @Override
    public String getQuery() {
        return query;
    }

    @Override
    public String toString() {
        return query;
    }

    /**
     * Only these few conditions exist in this stub; DBFlow's Property also offers notEq,
     * greaterThan, lessThanOrEq, like, between, notIn and asc, among others.
     */
    private Operator<T> op(String operation, T value) {
        return new Operator<>(query, operation, Collections.singletonList(value));
    }

    public Operator<T> is(T value) {
        return value == null ? isNull() : op("=", value);
    }

    public Operator<T> eq(T value) {
        return is(value);
    }

    public Operator<T> lessThan(T value) {
        return op("<", value);
    }

    public Operator<T> greaterThanOrEq(T value) {
        return op(">=", value);
    }

    public Operator<T> isNull() {
        return new Operator<>(query, "IS NULL", null);
    }

    @SafeVarargs
    public final Operator<T> in(T firstValue, T... values) {
        List<T> all = new ArrayList<>();
        all.add(firstValue);
        all.addAll(Arrays.asList(values));
        return in(all);
    }

    public Operator<T> in(Collection<T> values) {
        return new Operator<>(query, "IN", values);
    }

    public OrderBy desc() {
        return OrderBy.fromProperty(query, false);
    }
}
