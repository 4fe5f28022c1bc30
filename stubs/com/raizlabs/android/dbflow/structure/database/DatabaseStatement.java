// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.structure.database;

/** A compiled statement with positional ('?', 1-based) values. */
public interface DatabaseStatement {

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindNull(int index);

    void bindStringOrNull(int index, String value);

    void bindNumberOrNull(int index, Number value);

    void bindDoubleOrNull(int index, Double value);

    /** Binds a value by its type: integral numbers and booleans as long, other numbers as double. */
    void bindValue(int index, Object value);

    long executeUpdateDelete();

    long executeInsert();

    void execute();

    long simpleQueryForLong();

    void close();
}
