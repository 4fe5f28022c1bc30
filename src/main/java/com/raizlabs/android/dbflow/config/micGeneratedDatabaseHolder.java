/*
 * Builds the DatabaseHolder for the mic database. It maps Boolean and Date to their converters,
 * then constructs the MicDatabaseMicDatabase_Database definition and passes this holder to it.
 */
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.DateConverter;

import java.util.Date;

/**
 * This is generated code. Please do not modify
 */
public final class micGeneratedDatabaseHolder extends DatabaseHolder {
  /**
   * The converters are registered before the database definition is built, because its table
   * adapters read them from this holder in their constructors.
   */
  public micGeneratedDatabaseHolder() {
    typeConverters.put(Boolean.class, new BooleanConverter());
    typeConverters.put(Date.class, new DateConverter());
    // No reference to the definition is kept here; the holder is all that the definition's
    // constructor receives.
    new MicDatabaseMicDatabase_Database(this);
  }
}
