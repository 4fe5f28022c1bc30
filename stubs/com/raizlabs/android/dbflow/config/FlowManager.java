// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Loads the generated database holders and finds the database and adapter of a model class.
 * Databases are opened (created or migrated) on first use.
 */
public final class FlowManager {

    private static final DatabaseHolder globalDatabaseHolder = new DatabaseHolder();
    private static FlowConfig config;

    private FlowManager() {
    }

    /**
     * Only the listed holders load; DBFlow's init also loads its generated default holder by
     * reflection.
     */
    public static synchronized void init(FlowConfig flowConfig) {
        config = flowConfig;
        for (Class<? extends DatabaseHolder> holderClass : flowConfig.getDatabaseHolders()) {
            try {
                globalDatabaseHolder.add(holderClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create database holder " + holderClass.getName(), e);
            }
        }
    }

    /** Closes every database and forgets the holders; init must run again before further use. */
    public static synchronized void destroy() {
        for (DatabaseDefinition database : globalDatabaseHolder.getDatabaseDefinitions()) {
            database.destroy();
        }
        globalDatabaseHolder.reset();
        config = null;
    }

    public static Context getContext() {
        if (config == null) {
            throw new IllegalStateException("FlowManager.init has not been called");
        }
        return config.getContext();
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition database = globalDatabaseHolder.getDatabase(databaseClass);
        if (database == null) {
            // DBFlow throws InvalidDBConfiguration here; this stub throws IllegalStateException.
            throw new IllegalStateException("Database " + databaseClass.getName()
                    + " is not registered; was FlowManager.init called with its holder?");
        }
        return database;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition database = globalDatabaseHolder.getDatabaseForTable(table);
        if (database == null) {
            throw new IllegalStateException("Model " + table.getName()
                    + " has no table registered; was FlowManager.init called with its holder?");
        }
        return database;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    /**
     * DBFlow also finds adapters of model views and query models here; this stub looks up table
     * adapters only.
     */
    public static <T> ModelAdapter<T> getInstanceAdapter(Class<T> table) {
        return getModelAdapter(table);
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }
}
