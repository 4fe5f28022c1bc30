// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.sql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds an SQL string together with the values bound to its '?' placeholders, in order.
 */
public class QueryBuilder {

    private final StringBuilder query = new StringBuilder();
    /**
     * Collects the bound values; DBFlow's QueryBuilder keeps no argument list, and DBFlow writes
     * values into the SQL text, escaped.
     */
    private final List<Object> args = new ArrayList<>();

    public QueryBuilder() {
    }

    public QueryBuilder(String start) {
        query.append(start);
    }

    public QueryBuilder append(Object part) {
        query.append(part);
        return this;
    }

    /** Appends a placeholder and records the value bound to it. */
    public QueryBuilder appendArg(Object value) {
        query.append('?');
        args.add(value);
        return this;
    }

    public List<Object> getArgs() {
        return Collections.unmodifiableList(args);
    }

    public String getQuery() {
        return query.toString();
    }

    @Override
    public String toString() {
        return getQuery();
    }

    /** Wraps a column or table name in backticks unless it already is. */
    public static String quoteIfNeeded(String name) {
        if (name == null) {
            return null;
        }
        return isQuoted(name) ? name : quote(name);
    }

    public static String quote(String name) {
        return "`" + name + "`";
    }

    public static String stripQuotes(String name) {
        if (name != null && isQuoted(name)) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }

    private static boolean isQuoted(String name) {
        return name.length() >= 2 && name.startsWith("`") && name.endsWith("`");
    }
}
