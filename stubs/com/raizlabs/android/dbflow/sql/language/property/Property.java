// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A typed column; its comparison methods make the conditions of where() and set(). */
public class Property<T> implements IProperty<Property<T>> {

    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public Class<?> getTable() {
        return table;
    }

    /** The value as stored in the column; type-converted columns override this. */
    protected Object toDatabaseValue(Object value) {
        return value;
    }

    private Operator<T> op(String operation, Object value) {
        return new Operator<>(getQuery(), operation, toDatabaseValue(value), null);
    }

    private Operator<T> list(String operation, Collection<?> values) {
        List<Object> converted = new ArrayList<>();
        for (Object value : values) {
            converted.add(toDatabaseValue(value));
        }
        return new Operator<>(getQuery(), operation, null, converted);
    }

    public Operator<T> eq(T value) {
        return op("=", value);
    }

    public Operator<T> is(T value) {
        return op("=", value);
    }

    public Operator<T> notEq(T value) {
        return op("!=", value);
    }

    public Operator<T> lessThan(T value) {
        return op("<", value);
    }

    public Operator<T> like(String value) {
        return new Operator<>(getQuery(), " LIKE ", value, null);
    }

    public Operator<T> isNull() {
        return new Operator<>(getQuery(), " IS NULL", null, null);
    }

    public Operator<T> isNotNull() {
        return new Operator<>(getQuery(), " IS NOT NULL", null, null);
    }

    public Operator<T> in(Collection<T> values) {
        return list(" IN ", values);
    }

    public Operator<T> notIn(Collection<T> values) {
        return list(" NOT IN ", values);
    }
}
