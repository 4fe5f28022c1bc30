/*
 * Checks the mic database both through the app's services and through its schema migrations, with
 * the loopback backend started once for the class. The first test saves a contact with a phone
 * field and records two missed calls through HistoryService. It then reads them back with
 * missedCalls(), and updates and deletes rows through DBFlow. The second test closes DBFlow and
 * writes a version-1 database file by hand. It then starts DBFlow again, so that opening the
 * database runs the upgrade, and checks the resulting version, columns and tables, and that the
 * old rows still read.
 */
package com.weltevan.mic

import android.database.sqlite.SQLiteDatabase
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.micGeneratedDatabaseHolder
import com.raizlabs.android.dbflow.kotlinextensions.and
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.bl.HistoryService
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreContactField
import com.weltevan.mic.model.CoreContactFieldType
import com.weltevan.mic.model.CoreHistoryCall
import com.weltevan.mic.model.CoreHistoryCall_Table
import com.weltevan.mic.model.MicDatabase
import com.weltevan.soniccloud.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/** The mic database App registers, used through the history and contacts services, and its migrations. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MicDatabaseTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /**
     * A missed call is an incoming row whose state holds FAILED's value; the false passed to
     * orderBy sorts by date descending, so the newest call comes first.
     */
    private fun missedCalls() = Select().from(CoreHistoryCall::class.java)
        .where(CoreHistoryCall_Table.incoming.eq(true) and CoreHistoryCall_Table.state.eq(CoreHistoryCall.CoreHistoryCallState.FAILED.value))
        .orderBy(CoreHistoryCall_Table.date, false).queryList()

    @Test
    fun missedCallsAreStoredWithTheirContactQueriedUpdatedAndDeleted() {
        val grace = CoreContact().apply { firstName = "Grace"; lastName = "Hopper"; fullName = "Grace Hopper" }
        // The contact is saved first so it has a generated id before the field below points at it.
        grace.save()
        CoreContactField().apply { data = "+12015550123"; type = CoreContactFieldType.PHONE.value; contact = grace }.save()

        HistoryService.getInstance().addHistoryEntityForMissedCall("+12015550123")
        // The pause gives the two calls distinct dates, so the newest-first order checked below is
        // fixed: the number recorded second comes first.
        Thread.sleep(5)
        HistoryService.getInstance().addHistoryEntityForMissedCall("+12015550199")

        assertEquals(listOf("+12015550199", "+12015550123"), missedCalls().map { it.number })
        // Only the number that matches a saved contact field yields a recent contact; the other
        // number adds none.
        assertEquals(listOf("Grace Hopper"), HistoryService.getInstance().recentContacts().map { it.fullName })
        assertEquals("Grace Hopper", ContactsService.sharedInstance.contactName("+12015550123"))

        // first() is the newest call, the unknown number; clearing its flag leaves the older call
        // new, hence [false, true].
        missedCalls().first().apply { isNew = false }.update()
        assertEquals(listOf(false, true), missedCalls().map { it.isNew })
        missedCalls().first().delete()
        // After the newest row is deleted, the remaining call's contact is the saved contact, so
        // recording a missed call linked it by its number.
        assertEquals(listOf(grace.id), missedCalls().map { it.contact?.id })
    }

    @Test
    fun aVersion1DatabaseIsMigratedToTheCurrentSchema() {
        val app = App.instance
        // The open database is closed so its file can be replaced underneath DBFlow.
        FlowManager.destroy()
        // mkdirs covers a databases directory that does not exist yet; delete drops any file left
        // by an earlier test.
        val file = app.getDatabasePath("${MicDatabase.NAME}.db").apply { parentFile!!.mkdirs(); delete() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE CoreContact(id INTEGER PRIMARY KEY AUTOINCREMENT, firstName TEXT, fullName TEXT, hasSonicCloudContact INTEGER, lastName TEXT, nativeContactID TEXT, photoKey TEXT, sectionIndex INTEGER, sectionTitle TEXT, sortName TEXT, thumbnailKey TEXT)")
            db.execSQL("CREATE TABLE CoreContactField(id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, sonicCloudID TEXT, customLabel TEXT, type INTEGER, contact_id INTEGER)")
            db.execSQL("CREATE TABLE CoreHistoryCall(id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, number TEXT, state INTEGER, isNew INTEGER, duration REAL, incoming INTEGER)")
            // This table is absent after migration, as checked below.
            db.execSQL("CREATE TABLE CoreDspParameter(id INTEGER PRIMARY KEY, value REAL)")
            db.execSQL("INSERT INTO CoreContact(id, firstName, fullName) VALUES (1, 'Ada', 'Ada Lovelace')")
            db.execSQL("INSERT INTO CoreContactField(data, type, contact_id) VALUES ('+12015550123', ?, 1)", arrayOf(CoreContactFieldType.PHONE.value))
            // Stored as a missed call: incoming 1, state FAILED and new, so missedCalls() finds it
            // after the upgrade.
            db.execSQL("INSERT INTO CoreHistoryCall(date, number, state, isNew, duration, incoming) VALUES (?, '+12015550123', ?, 1, 0, 1)",
                arrayOf(System.currentTimeMillis(), CoreHistoryCall.CoreHistoryCallState.FAILED.value))
            // Setting the version writes SQLite's user_version; SQLiteOpenHelper compares it with
            // the declared version to decide that an upgrade runs.
            db.version = 1
        }

        FlowManager.init(FlowConfig.Builder(app).addDatabaseHolder(micGeneratedDatabaseHolder::class.java).build())

        // Asking for the writable database opens the file, and the open is what runs the
        // migrations.
        val database = FlowManager.getDatabase(MicDatabase::class.java).writableDatabase
        // LIMIT 0 returns no rows, but the cursor still reports the column names, in table order.
        fun columns(table: String) = database.rawQuery("SELECT * FROM $table LIMIT 0", emptyList()).use { it.columnNames.toList() }
        assertEquals(6, database.rawQuery("PRAGMA user_version", emptyList()).use { it.moveToFirst(); it.getInt(0) })
        // ALTER TABLE ADD COLUMN appends columns, so drop(6) skips the six version-1 columns and
        // leaves only the added ones.
        assertEquals(listOf("normalizedData", "phoneType", "emailType"), columns("CoreContactField").drop(6))
        assertEquals(listOf("sectionIndex", "contact_id"), columns("CoreHistoryCall").drop(7))
        assertEquals(0, database.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", listOf("CoreDspParameter")).use { it.count })
        // The old rows are read through the project's code, the new columns empty.
        assertEquals("Ada Lovelace", ContactsService.sharedInstance.contactName("+12015550123"))
        assertEquals(listOf("+12015550123"), missedCalls().map { it.number })
        // The migrated row keeps a null contact_id, so it has no contact even though its number
        // matches one.
        assertNull(missedCalls().single().contact)
    }
}
