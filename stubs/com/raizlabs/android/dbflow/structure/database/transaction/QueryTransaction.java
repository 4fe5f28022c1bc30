// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.sql.language.BaseModelQueriable;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

/**
 * Runs a statement inside a transaction: as a query handing its rows to the result callbacks when
 * there are any, otherwise as an UPDATE/DELETE.
 */
public class QueryTransaction<T> implements ITransaction {

    public interface QueryResultListCallback<T> {
        void onListQueryResult(QueryTransaction transaction, List<T> tResult);
    }

    public interface QueryResultSingleCallback<T> {
        void onSingleQueryResult(QueryTransaction transaction, T tResult);
    }

    private final BaseModelQueriable<T> queriable;
    private final QueryResultListCallback<T> listCallback;
    private final QueryResultSingleCallback<T> singleCallback;

    public QueryTransaction(BaseModelQueriable<T> queriable, QueryResultListCallback<T> listCallback,
                            QueryResultSingleCallback<T> singleCallback) {
        this.queriable = queriable;
        this.listCallback = listCallback;
        this.singleCallback = singleCallback;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        if (listCallback == null && singleCallback == null) {
            queriable.execute(databaseWrapper);
            return;
        }
        if (listCallback != null) {
            listCallback.onListQueryResult(this, queriable.queryList(databaseWrapper));
        }
        if (singleCallback != null) {
            singleCallback.onSingleQueryResult(this, queriable.querySingle(databaseWrapper));
        }
    }
}
