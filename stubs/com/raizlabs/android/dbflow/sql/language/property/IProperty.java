// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language.property;

/** A column of a table, as used in SELECT lists and ORDER BY. */
public interface IProperty<P extends IProperty> {

    /** The quoted column name. */
    String getQuery();

    Class<?> getTable();
}
