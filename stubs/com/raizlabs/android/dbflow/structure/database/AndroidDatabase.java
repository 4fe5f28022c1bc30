// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/** DatabaseWrapper over an open android.database.sqlite.SQLiteDatabase. */
public class AndroidDatabase implements DatabaseWrapper {

    private final SQLiteDatabase database;

    public AndroidDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public void execSQL(String query) {
        database.execSQL(query);
    }

    @Override
    public DatabaseStatement compileStatement(String rawQuery) {
        return new AndroidDatabaseStatement(database.compileStatement(rawQuery));
    }

    /**
     * This stub takes a list of typed values. In DBFlow, rawQuery takes a String array of
     * selection arguments.
     */
    @Override
    public FlowCursor rawQuery(String query, final List<Object> args) {
        // The factory binds each value with its own type (rawQuery alone would bind strings only).
        return FlowCursor.from(database.rawQueryWithFactory((db, driver, editTable, sqliteQuery) -> {
            for (int i = 0; i < args.size(); i++) {
                AndroidDatabaseStatement.bind(sqliteQuery, i + 1, args.get(i));
            }
            return new SQLiteCursor(driver, editTable, sqliteQuery);
        }, query, null, null));
    }

    @Override
    public int getVersion() {
        return database.getVersion();
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }
}
