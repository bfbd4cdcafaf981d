// Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: written from the
// callers, doing the work on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/** Conditions joined by AND / OR; a clause is written in parentheses, a non-grouping one is not. */
public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> operators = new ArrayList<>();
    private final List<String> separators = new ArrayList<>();
    private final boolean useParentheses;

    private OperatorGroup(boolean useParentheses) {
        this.useParentheses = useParentheses;
    }

    public static OperatorGroup clause() {
        return new OperatorGroup(true);
    }

    public static OperatorGroup nonGroupingClause() {
        return new OperatorGroup(false);
    }

    public static OperatorGroup nonGroupingClause(SQLOperator... condition) {
        return nonGroupingClause().andAll(condition);
    }

    public OperatorGroup and(SQLOperator operator) {
        return add("AND", operator);
    }

    public OperatorGroup or(SQLOperator operator) {
        return add("OR", operator);
    }

    public OperatorGroup andAll(SQLOperator... condition) {
        for (SQLOperator operator : condition) and(operator);
        return this;
    }

    private OperatorGroup add(String separator, SQLOperator operator) {
        separators.add(separator);
        operators.add(operator);
        return this;
    }

    public int size() {
        return operators.size();
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        if (useParentheses) query.append('(');
        appendOperators(query, args);
        if (useParentheses) query.append(')');
    }

    /** The conditions without the group's own parentheses, as a WHERE clause holds them. */
    void appendOperators(StringBuilder query, List<String> args) {
        for (int i = 0; i < operators.size(); i++) {
            if (i > 0) query.append(' ').append(separators.get(i)).append(' ');
            operators.get(i).appendConditionToQuery(query, args);
        }
    }
}
