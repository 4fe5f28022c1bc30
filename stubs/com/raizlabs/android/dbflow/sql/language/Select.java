// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** SELECT of the given columns (all columns when none are given), or SELECT COUNT(*). */
public class Select {

    private final IProperty[] properties;
    private final boolean count;
    private boolean distinct;

    public Select(IProperty... properties) {
        this(false, properties);
    }

    Select(boolean count, IProperty... properties) {
        this.count = count;
        this.properties = properties;
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    boolean isCount() {
        return count;
    }

    /**
     * DBFlow's Select has a public getQuery(), but here the method is package-private, so only
     * code in this package can read the statement text.
     */
    String getQuery() {
        StringBuilder columns = new StringBuilder();
        for (IProperty property : properties) {
            if (columns.length() > 0) {
                columns.append(",");
            }
            columns.append(property.getQuery());
        }
        String list = columns.length() > 0 ? columns.toString() : "*";
        return "SELECT " + (distinct ? "DISTINCT " : "") + (count ? "COUNT(" + list + ")" : list);
    }
}
