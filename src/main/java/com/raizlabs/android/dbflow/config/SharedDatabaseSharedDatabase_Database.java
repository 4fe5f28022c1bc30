/*
 * Declares the DBFlow database "SonicCloud_shared" at version 1. It holds two DSP parameter
 * tables, registers no migrations, and keeps foreign keys, backup and consistency checks off.
 */
package com.raizlabs.android.dbflow.config;

import com.weltevan.shared.dsp.model.CoreDspParameter_Table;
import com.weltevan.shared.dsp.model.CoreDspParametersSet_Table;
import com.weltevan.shared.dsp.model.SharedDatabase;

/**
 * This is generated code. Please do not modify
 */
public final class SharedDatabaseSharedDatabase_Database extends DatabaseDefinition {
  /**
   * Only the parameter-set adapter needs the holder as well as this definition.
   */
  public SharedDatabaseSharedDatabase_Database(DatabaseHolder holder) {
    addModelAdapter(new CoreDspParameter_Table(this), holder);
    addModelAdapter(new CoreDspParametersSet_Table(holder, this), holder);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return SharedDatabase.class;
  }

  @Override
  public final String getDatabaseName() {
    return "SonicCloud_shared";
  }

  @Override
  public final int getDatabaseVersion() {
    // At version 1 there is nothing to upgrade from, which is why the constructor adds no
    // migrations.
    return 1;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }
}
