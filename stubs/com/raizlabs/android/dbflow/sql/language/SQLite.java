// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** Entry points of the query language. */
public class SQLite {

    public static Select select(IProperty... properties) {
        return new Select(properties);
    }

    public static Select selectCountOf(IProperty... properties) {
        return new Select(true, properties);
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }

    public static Delete delete() {
        return new Delete();
    }

    public static <T> From<T> delete(Class<T> table) {
        return new Delete().from(table);
    }
}
