// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * An ITransaction queued to run later: execute() puts it on the transaction queue (the main
 * looper, one transaction after the other), cancel() takes it off again while it has not run.
 * It runs in one database transaction; success or error is reported afterwards. An error with no
 * error callback is thrown.
 */
public final class Transaction {

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    private final ITransaction transaction;
    private final DatabaseDefinition databaseDefinition;
    private final Success success;
    private final Error error;
    private final Runnable run = this::executeSync;
    private final Handler queue = new Handler(Looper.getMainLooper());

    private Transaction(Builder builder) {
        this.transaction = builder.transaction;
        this.databaseDefinition = builder.databaseDefinition;
        this.success = builder.success;
        this.error = builder.error;
    }

    public void execute() {
        // Posts the work to the main looper, so it runs on the UI thread, unlike DBFlow, whose
        // transaction queue runs it on a background thread.
        queue.post(run);
    }

    public void cancel() {
        queue.removeCallbacks(run);
    }

    /** Runs the transaction now, on the calling thread. */
    public void executeSync() {
        try {
            databaseDefinition.executeTransaction(transaction);
        } catch (RuntimeException e) {
            if (error == null) {
                throw e;
            }
            error.onError(this, e);
            return;
        }
        if (success != null) {
            // Called on the thread that ran executeSync; DBFlow by default posts success to the
            // main thread instead.
            success.onSuccess(this);
        }
    }

    public static final class Builder {
        private final ITransaction transaction;
        private final DatabaseDefinition databaseDefinition;
        private Success success;
        private Error error;

        public Builder(ITransaction transaction, DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
