// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.structure.database;

import java.util.List;

/** An open database: plain SQL, compiled statements, queries with bound values, transactions. */
public interface DatabaseWrapper {

    void execSQL(String query);

    DatabaseStatement compileStatement(String rawQuery);

    /** Runs a query whose '?' placeholders take args in order (Long/Integer, Double, String, byte[] or null). */
    FlowCursor rawQuery(String query, List<Object> args);

    int getVersion();

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
