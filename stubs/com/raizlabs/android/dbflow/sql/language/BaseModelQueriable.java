// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A complete statement on one table: runs it as a query that loads models through the table's
 * ModelAdapter, or as an UPDATE/DELETE. Without a wrapper it runs on the table's database.
 */
public abstract class BaseModelQueriable<T> {

    protected final Class<T> table;

    protected BaseModelQueriable(Class<T> table) {
        this.table = table;
    }

    public Class<T> getTable() {
        return table;
    }

    /** The SQL and its bound values. */
    public abstract QueryBuilder buildQuery();

    /** True when the statement is a SELECT (then it returns rows). */
    protected abstract boolean isSelect();

    /** True for SELECT COUNT(*) statements. */
    protected boolean isCountQuery() {
        return false;
    }

    public String getQuery() {
        return buildQuery().getQuery();
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase();
    }

    public List<T> queryList() {
        return queryList(database());
    }

    public List<T> queryList(DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        QueryBuilder query = buildQuery();
        List<T> models = new ArrayList<>();
        try (FlowCursor cursor = wrapper.rawQuery(query.getQuery(), query.getArgs())) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    public T querySingle() {
        return querySingle(database());
    }

    public T querySingle(DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        QueryBuilder query = buildQuery();
        try (FlowCursor cursor = wrapper.rawQuery(query.getQuery(), query.getArgs())) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        }
    }

    public long count() {
        return count(database());
    }

    public long count(DatabaseWrapper wrapper) {
        QueryBuilder query = buildQuery();
        String sql = isCountQuery() ? query.getQuery() : "SELECT COUNT(*) FROM (" + query.getQuery() + ")";
        DatabaseStatement statement = wrapper.compileStatement(sql);
        try {
            bindArgs(statement, query);
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    public void execute() {
        execute(database());
    }

    public void execute(DatabaseWrapper wrapper) {
        if (isSelect()) {
            QueryBuilder query = buildQuery();
            wrapper.rawQuery(query.getQuery(), query.getArgs()).close();
        } else {
            executeUpdateDelete(wrapper);
        }
    }

    /** Runs an UPDATE or DELETE and returns the number of rows it changed. */
    public long executeUpdateDelete() {
        return executeUpdateDelete(database());
    }

    public long executeUpdateDelete(DatabaseWrapper wrapper) {
        QueryBuilder query = buildQuery();
        DatabaseStatement statement = wrapper.compileStatement(query.getQuery());
        try {
            bindArgs(statement, query);
            // This stub sends no table-change notification; DBFlow's executeUpdateDelete notifies
            // the table's change listeners when any row changed.
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** Queues the statement on the transaction queue; see AsyncQuery. */
    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this);
    }

    private static void bindArgs(DatabaseStatement statement, QueryBuilder query) {
        List<Object> args = query.getArgs();
        for (int i = 0; i < args.size(); i++) {
            statement.bindValue(i + 1, args.get(i));
        }
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
