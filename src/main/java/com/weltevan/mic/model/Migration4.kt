/*
 * Runs when the database upgrades to version 4, dropping two tables; IF EXISTS keeps it from
 * failing when they are already gone.
 */
package com.weltevan.mic.model

import com.raizlabs.android.dbflow.annotation.Migration
import com.raizlabs.android.dbflow.sql.migration.BaseMigration
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

@Migration(version = 4, database = MicDatabase::class)
class Migration4 : BaseMigration() {
	override fun migrate(database: DatabaseWrapper) {
		database.execSQL("DROP TABLE IF EXISTS CoreDspParameter")
		database.execSQL("DROP TABLE IF EXISTS CoreDspParametersSet")
	}
}
