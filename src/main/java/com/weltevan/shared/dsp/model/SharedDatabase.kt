package com.weltevan.shared.dsp.model

import com.raizlabs.android.dbflow.annotation.Database

/**
 * Database definition for the shared dsp model
 */
@Database(name = SharedDatabase.NAME, version = SharedDatabase.VERSION)
object SharedDatabase {

    const val NAME = "SonicCloud_shared"
    /**
     * Raise this together with a migration whenever any table in this database changes.
     */
    const val VERSION = 1
}
