/*
 * Schema step to database version 3: adds an INTEGER column sectionIndex to CoreHistoryCall's
 * table when DBFlow runs this migration.
 */
package com.weltevan.mic.model

import com.raizlabs.android.dbflow.annotation.Migration
import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration

@Migration(version = 3, database = MicDatabase::class)
class Migration3(table: Class<CoreHistoryCall>) : AlterTableMigration<CoreHistoryCall>(table) {
	override fun onPreMigrate() {
		super.onPreMigrate()
		addColumn(SQLiteType.INTEGER, "sectionIndex")
	}
}
