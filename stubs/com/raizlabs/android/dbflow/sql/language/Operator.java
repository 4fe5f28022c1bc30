// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.Collection;

/**
 * A column compared with a value (`col`=?), a list (`col` IN (?,?)) or nothing (`col` IS NULL).
 * Values are always bound as parameters.
 */
public class Operator<T> implements SQLOperator {

    private final String column;
    private final String operation;
    private final Object value;
    private final Collection<?> values;

    public Operator(String column, String operation, Object value, Collection<?> values) {
        this.column = column;
        this.operation = operation;
        this.value = value;
        this.values = values;
    }

    /**
     * Values go in as given; DBFlow's Operator runs them through registered type converters and
     * writes them into the SQL text.
     */
    @Override
    public void appendConditionToQuery(QueryBuilder queryBuilder) {
        queryBuilder.append(column).append(operation);
        if (values != null) {
            queryBuilder.append("(");
            boolean first = true;
            for (Object item : values) {
                if (!first) {
                    queryBuilder.append(",");
                }
                queryBuilder.appendArg(item);
                first = false;
            }
            queryBuilder.append(")");
        } else if (!operation.endsWith("NULL")) {
            queryBuilder.appendArg(value);
        }
    }
}
