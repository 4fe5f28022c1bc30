// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One SQLite database (file "&lt;name&gt;.db"): its tables' adapters and its migrations. On
 * first open the tables are created; on opening an older version the missing tables are created
 * and then the migrations of each newer version run in order (pre-migrate, migrate, post-migrate).
 */
public abstract class DatabaseDefinition {

    private final Map<Class<?>, ModelAdapter> modelAdapters = new LinkedHashMap<>();
    private final Map<Integer, List<Migration>> migrations = new TreeMap<>();
    private SQLiteOpenHelper openHelper;
    private AndroidDatabase database;

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public abstract boolean isForeignKeysSupported();

    /**
     * This stub never reads this value; DBFlow keeps a backup copy of the database file when it is
     * true.
     */
    public abstract boolean backupEnabled();

    /**
     * This stub never reads this value; DBFlow checks the database's integrity on open when it is
     * true.
     */
    public abstract boolean areConsistencyChecksEnabled();

    protected <T> void addModelAdapter(ModelAdapter<T> modelAdapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(modelAdapter.getModelClass(), this);
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    protected void addMigration(int version, Migration migration) {
        List<Migration> list = migrations.get(version);
        if (list == null) {
            list = new ArrayList<>();
            migrations.put(version, list);
        }
        list.add(migration);
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return modelAdapters.get(table);
    }

    public String getDatabaseFileName() {
        return getDatabaseName() + ".db";
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            if (openHelper == null) {
                openHelper = new Helper();
            }
            database = new AndroidDatabase(openHelper.getWritableDatabase());
        }
        return database;
    }

    /** Runs the work in one transaction on the calling thread; a thrown exception rolls it back. */
    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper wrapper = getWritableDatabase();
        wrapper.beginTransaction();
        try {
            transaction.execute(wrapper);
            wrapper.setTransactionSuccessful();
        } finally {
            wrapper.endTransaction();
        }
    }

    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }

    /** Closes the database; the next use opens it again. */
    public synchronized void destroy() {
        if (openHelper != null) {
            openHelper.close();
        }
        openHelper = null;
        database = null;
    }

    private void createTables(DatabaseWrapper wrapper) {
        for (ModelAdapter adapter : modelAdapters.values()) {
            wrapper.execSQL(adapter.getCreationQuery());
        }
    }

    private final class Helper extends SQLiteOpenHelper {

        Helper() {
            super(FlowManager.getContext(), getDatabaseFileName(), null, getDatabaseVersion());
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            db.setForeignKeyConstraintsEnabled(isForeignKeysSupported());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // On a fresh database this stub only creates the tables; DBFlow's helper also runs the
            // registered migrations up to the current version here.
            createTables(new AndroidDatabase(db));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            AndroidDatabase wrapper = new AndroidDatabase(db);
            createTables(wrapper);
            // Only Migration objects run here; DBFlow also runs SQL files from the app's assets
            // for each version.
            for (Map.Entry<Integer, List<Migration>> entry : migrations.entrySet()) {
                int version = entry.getKey();
                if (version <= oldVersion || version > newVersion) {
                    continue;
                }
                for (Migration migration : entry.getValue()) {
                    migration.onPreMigrate();
                    migration.migrate(wrapper);
                    migration.onPostMigrate();
                }
            }
        }
    }
}
