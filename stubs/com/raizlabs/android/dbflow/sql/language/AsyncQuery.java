// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

/**
 * A statement run later on the transaction queue. With a result callback it is run as a query and
 * the callback gets the rows; without one it is executed.
 */
public class AsyncQuery<T> {

    private final BaseModelQueriable<T> queriable;
    private QueryTransaction.QueryResultListCallback<T> listCallback;
    private QueryTransaction.QueryResultSingleCallback<T> singleCallback;
    /**
     * No success() callback exists here, unlike DBFlow's AsyncQuery, which also takes one.
     */
    private Transaction.Error errorCallback;

    public AsyncQuery(BaseModelQueriable<T> queriable) {
        this.queriable = queriable;
    }

    public AsyncQuery<T> queryListResultCallback(QueryTransaction.QueryResultListCallback<T> callback) {
        this.listCallback = callback;
        return this;
    }

    public AsyncQuery<T> querySingleResultCallback(QueryTransaction.QueryResultSingleCallback<T> callback) {
        this.singleCallback = callback;
        return this;
    }

    public AsyncQuery<T> error(Transaction.Error callback) {
        this.errorCallback = callback;
        return this;
    }

    public void execute() {
        FlowManager.getDatabaseForTable(queriable.getTable())
                .beginTransactionAsync(new QueryTransaction<>(queriable, listCallback, singleCallback))
                .error(errorCallback)
                .build()
                .execute();
    }
}
