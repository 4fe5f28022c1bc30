// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.annotation;

/** SQLite conflict clauses a table's insert may use. */
public enum ConflictAction {
    NONE, ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
}
