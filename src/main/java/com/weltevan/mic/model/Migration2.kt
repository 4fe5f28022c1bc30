/*
 * Schema step to database version 2: adds a TEXT column normalizedData to CoreContactField's table
 * when DBFlow runs this migration.
 */
package com.weltevan.mic.model

import com.raizlabs.android.dbflow.annotation.Migration
import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration

@Migration(version = 2, database = MicDatabase::class)
class Migration2(table: Class<CoreContactField>) : AlterTableMigration<CoreContactField>(table) {
	override fun onPreMigrate() {
		super.onPreMigrate()
		addColumn(SQLiteType.TEXT, "normalizedData")
	}
}
