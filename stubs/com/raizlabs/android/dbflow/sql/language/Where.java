// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.List;

/** Adds WHERE (conditions joined with AND), ORDER BY and LIMIT to a statement. */
public class Where<T> extends BaseModelQueriable<T> {

    private final BaseModelQueriable<T> head;
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final List<String> orderBy = new ArrayList<>();
    private int limit = -1;

    Where(BaseModelQueriable<T> head, SQLOperator... conditions) {
        super(head.getTable());
        this.head = head;
        for (SQLOperator condition : conditions) {
            this.conditions.and(condition);
        }
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<T> limit(int count) {
        this.limit = count;
        return this;
    }

    @Override
    public QueryBuilder buildQuery() {
        QueryBuilder builder = head.buildQuery();
        if (!conditions.isEmpty()) {
            builder.append(" WHERE ");
            conditions.appendConditionToQuery(builder);
        }
        if (!orderBy.isEmpty()) {
            builder.append(" ORDER BY ").append(String.join(",", orderBy));
        }
        if (limit >= 0) {
            builder.append(" LIMIT ").append(limit);
        }
        return builder;
    }

    @Override
    protected boolean isSelect() {
        return head.isSelect();
    }

    @Override
    protected boolean isCountQuery() {
        return head.isCountQuery();
    }
}
