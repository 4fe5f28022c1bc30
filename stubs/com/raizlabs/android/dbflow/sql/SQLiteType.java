// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.sql;

/** Column storage classes used in migrations. */
public enum SQLiteType {
    /**
     * DBFlow's SQLiteType also maps Java class names to these; here only the constants exist.
     */
    INTEGER, REAL, TEXT, BLOB
}
