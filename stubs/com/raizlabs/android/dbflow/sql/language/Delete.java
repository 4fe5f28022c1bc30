// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

/** DELETE FROM a table; rows are chosen with where(). */
public class Delete {

    /**
     * DBFlow's Delete also offers static table() and tables() helpers; only from() exists here.
     */
    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }
}
