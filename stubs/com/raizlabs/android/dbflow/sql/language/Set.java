// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

/** "UPDATE table SET `col`=?, …" from column = value conditions. */
public class Set<T> extends BaseModelQueriable<T> {

    private final SQLOperator[] assignments;

    Set(Class<T> table, SQLOperator... assignments) {
        super(table);
        this.assignments = assignments;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }

    @Override
    public QueryBuilder buildQuery() {
        QueryBuilder builder = new QueryBuilder("UPDATE ").append(FlowManager.getTableName(table)).append(" SET ");
        for (int i = 0; i < assignments.length; i++) {
            if (i > 0) {
                builder.append(",");
            }
            assignments[i].appendConditionToQuery(builder);
        }
        return builder;
    }

    @Override
    protected boolean isSelect() {
        return false;
    }
}
