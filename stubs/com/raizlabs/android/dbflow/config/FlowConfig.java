// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The application context and the generated holders FlowManager.init loads. */
public final class FlowConfig {

    private final Context context;
    /**
     * DBFlow's FlowConfig also carries per-database configs and an openDatabasesOnInit flag;
     * neither exists here.
     */
    private final Set<Class<? extends DatabaseHolder>> databaseHolders;

    private FlowConfig(Builder builder) {
        this.context = builder.context;
        this.databaseHolders = Collections.unmodifiableSet(builder.databaseHolders);
    }

    public Context getContext() {
        return context;
    }

    public Set<Class<? extends DatabaseHolder>> getDatabaseHolders() {
        return databaseHolders;
    }

    public static final class Builder {
        private final Context context;
        private final Set<Class<? extends DatabaseHolder>> databaseHolders = new LinkedHashSet<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addDatabaseHolder(Class<? extends DatabaseHolder> databaseHolderClass) {
            databaseHolders.add(databaseHolderClass);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
