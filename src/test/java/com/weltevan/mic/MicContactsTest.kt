package com.weltevan.mic

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Contacts
import android.provider.ContactsContract.Data
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.MicTestSupport.await
import com.weltevan.mic.MicTestSupport.openTab
import com.weltevan.mic.MicTestSupport.signIn
import com.weltevan.mic.MicTestSupport.texts
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.model.CoreContactField
import com.weltevan.mic.ui.Tab
import com.weltevan.soniccloud.App
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import java.time.Duration

/** Job 21: the device's contacts are synced into the mic database and listed in the contacts tab. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MicContactsTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /** The device's address book: one contact, Grace Hopper, with a phone number and an e-mail address. */
    class AddressBook : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) = when (uri) {
            Contacts.CONTENT_URI -> rows(arrayOf(Contacts._ID, Contacts.NAME_RAW_CONTACT_ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID), "7", "70", "Grace Hopper", null)
            Phone.CONTENT_URI -> rows(arrayOf(Phone.NUMBER, Phone.TYPE, Phone.CONTACT_ID, Phone.LABEL), "+1 201-555-0123", Phone.TYPE_MOBILE, "7", null)
            Email.CONTENT_URI -> rows(arrayOf(Email.DATA, Email.TYPE, Email.CONTACT_ID, Email.LABEL), "grace@example.com", Email.TYPE_WORK, "7", null)
            Data.CONTENT_URI -> rows(arrayOf(StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, Data.CONTACT_ID), "Grace", "Hopper", "7")
            else -> null
        }
        private fun rows(columns: Array<String>, vararg row: Any?) = MatrixCursor(columns).apply { addRow(row) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun deviceContactsAreSyncedMatchedWithSonicCloudUsersAndListed() {
        Robolectric.setupContentProvider(AddressBook::class.java, "com.android.contacts")
        signIn("grace@example.com")
        // Grace's own refresh finds no access and ends; one still running would make the next one skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        shadowOf(App.instance).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        signIn("me@example.com")

        // The sync after sign-in stores the contact and marks the e-mail of a SonicCloud user.
        val email = await { Select().from(CoreContactField::class.java).queryList().firstOrNull { it.sonicCloudID != null } }
        assertEquals("grace@example.com", email.data)
        assertEquals("Grace Hopper", ContactsService.sharedInstance.contactName("+12015550123"))

        val list = openTab(Tab.CONTACT).findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        await { (0 until list.childCount).firstOrNull { "Grace Hopper" in texts(list.getChildAt(it)) } }
    }
}
