// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Cursor with reads by column name that fall back to a default when the column is absent from the
 * result or holds NULL.
 */
public class FlowCursor extends CursorWrapper {

    public static FlowCursor from(Cursor cursor) {
        return cursor instanceof FlowCursor ? (FlowCursor) cursor : new FlowCursor(cursor);
    }

    private FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private boolean has(int index) {
        return index != -1 && !isNull(index);
    }

    public String getStringOrDefault(String columnName) {
        return getStringOrDefault(columnName, null);
    }

    public String getStringOrDefault(String columnName, String defValue) {
        int index = getColumnIndex(columnName);
        return has(index) ? getString(index) : defValue;
    }

    public long getLongOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return has(index) ? getLong(index) : 0L;
    }

    public Long getLongOrDefault(String columnName, Long defValue) {
        int index = getColumnIndex(columnName);
        return has(index) ? Long.valueOf(getLong(index)) : defValue;
    }

    public int getIntOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return has(index) ? getInt(index) : 0;
    }

    public Integer getIntOrDefault(String columnName, Integer defValue) {
        int index = getColumnIndex(columnName);
        return has(index) ? Integer.valueOf(getInt(index)) : defValue;
    }

    public double getDoubleOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return has(index) ? getDouble(index) : 0.0;
    }

    public Double getDoubleOrDefault(String columnName, Double defValue) {
        int index = getColumnIndex(columnName);
        return has(index) ? Double.valueOf(getDouble(index)) : defValue;
    }
}
