// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Adds columns to a model's table. Columns are queued in onPreMigrate() and added by migrate();
 * a column the table already has (it was just created with it) is left alone.
 */
public class AlterTableMigration<T> extends BaseMigration {

    private final Class<T> table;
    private final List<String[]> columns = new ArrayList<>();

    public AlterTableMigration(Class<T> table) {
        this.table = table;
    }

    public AlterTableMigration<T> addColumn(SQLiteType type, String columnName) {
        columns.add(new String[]{columnName, QueryBuilder.quoteIfNeeded(columnName) + " " + type.name()});
        return this;
    }

    public AlterTableMigration<T> addForeignKeyColumn(SQLiteType type, String columnName, String referenceClause) {
        columns.add(new String[]{columnName,
                QueryBuilder.quoteIfNeeded(columnName) + " " + type.name() + " REFERENCES " + referenceClause});
        return this;
    }

    @Override
    public void migrate(DatabaseWrapper database) {
        String tableName = FlowManager.getTableName(table);
        List<String> existing;
        try (FlowCursor cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0",
                Collections.emptyList())) {
            existing = Arrays.asList(cursor.getColumnNames());
        }
        for (String[] column : columns) {
            if (!existing.contains(QueryBuilder.stripQuotes(column[0]))) {
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column[1]);
            }
        }
    }

    @Override
    public void onPostMigrate() {
        columns.clear();
    }
}
