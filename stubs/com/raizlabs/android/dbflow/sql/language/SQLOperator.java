// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/** One condition (or assignment in an UPDATE's SET) written into a query with its bound values. */
public interface SQLOperator {

    void appendConditionToQuery(QueryBuilder queryBuilder);
}
