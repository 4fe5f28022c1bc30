/*
 * Upgrade step to version 5 that adds an integer contact_id column to the CoreHistoryCall table.
 */
package com.weltevan.mic.model

import com.raizlabs.android.dbflow.annotation.Migration
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration

@Migration(version = 5, database = MicDatabase::class)
class Migration5(table: Class<CoreHistoryCall>) : AlterTableMigration<CoreHistoryCall>(table) {
	override fun onPreMigrate() {
		super.onPreMigrate()
		// The column references the id of CoreContact's table, matching the contact foreign key on
		// CoreHistoryCall.
		addForeignKeyColumn(SQLiteType.INTEGER, "contact_id", "${FlowManager.getTableName(CoreContact::class.java)}(`id`) ")
	}
}
