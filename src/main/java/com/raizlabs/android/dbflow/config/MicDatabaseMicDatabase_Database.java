/*
 * Declares the DBFlow database "SonicCloud_mic" at schema version 6 with foreign keys, backup and
 * consistency checks off. The constructor registers six table adapters and five migrations. Each
 * migration is keyed by the version it upgrades the schema to.
 */
package com.raizlabs.android.dbflow.config;

import com.weltevan.mic.model.CoreContactField;
import com.weltevan.mic.model.CoreContactField_CoreHistoryCall_Table;
import com.weltevan.mic.model.CoreContactField_Table;
import com.weltevan.mic.model.CoreContact_Table;
import com.weltevan.mic.model.CoreHistoryCall;
import com.weltevan.mic.model.CoreHistoryCall_CoreContactField_Table;
import com.weltevan.mic.model.CoreHistoryCall_Table;
import com.weltevan.mic.model.CoreVoicemailMessage_Table;
import com.weltevan.mic.model.MicDatabase;
import com.weltevan.mic.model.Migration2;
import com.weltevan.mic.model.Migration3;
import com.weltevan.mic.model.Migration4;
import com.weltevan.mic.model.Migration5;
import com.weltevan.mic.model.Migration6;

/**
 * This is generated code. Please do not modify
 */
public final class MicDatabaseMicDatabase_Database extends DatabaseDefinition {
  /**
   * Registers an adapter for each table; three of them also take the holder. Each migration is
   * then stored under its target version, 2 through 6.
   */
  public MicDatabaseMicDatabase_Database(DatabaseHolder holder) {
    addModelAdapter(new CoreContactField_CoreHistoryCall_Table(this), holder);
    addModelAdapter(new CoreContactField_Table(this), holder);
    addModelAdapter(new CoreContact_Table(holder, this), holder);
    addModelAdapter(new CoreHistoryCall_CoreContactField_Table(this), holder);
    addModelAdapter(new CoreHistoryCall_Table(holder, this), holder);
    addModelAdapter(new CoreVoicemailMessage_Table(holder, this), holder);
    // Three of these migrations receive the model class whose table they change, and Migration4
    // takes none.
    addMigration(6, new Migration6(CoreContactField.class));
    addMigration(5, new Migration5(CoreHistoryCall.class));
    addMigration(4, new Migration4());
    addMigration(3, new Migration3(CoreHistoryCall.class));
    addMigration(2, new Migration2(CoreContactField.class));
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return MicDatabase.class;
  }

  @Override
  public final String getDatabaseName() {
    return "SonicCloud_mic";
  }

  @Override
  public final int getDatabaseVersion() {
    // Matches the highest migration key above, so a database found at version 1 goes through
    // migrations 2 to 6 on upgrade.
    return 6;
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
