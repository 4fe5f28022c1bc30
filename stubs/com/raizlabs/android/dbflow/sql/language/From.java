// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** "SELECT … FROM table" or "DELETE FROM table"; where(), orderBy() and limit() continue it. */
public class From<T> extends BaseModelQueriable<T> {

    /**
     * DBFlow's From also builds joins, aliases and INDEXED BY; this one supports none.
     */
    private final Object head;

    From(Object head, Class<T> table) {
        super(table);
        this.head = head;
    }

    @Override
    public QueryBuilder buildQuery() {
        QueryBuilder builder = new QueryBuilder();
        if (head instanceof Select) {
            builder.append(((Select) head).getQuery()).append(" ");
        } else {
            builder.append("DELETE ");
        }
        return builder.append("FROM ").append(FlowManager.getTableName(table));
    }

    @Override
    protected boolean isSelect() {
        return head instanceof Select;
    }

    @Override
    protected boolean isCountQuery() {
        return head instanceof Select && ((Select) head).isCount();
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }
}
