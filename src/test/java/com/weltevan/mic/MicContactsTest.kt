/*
 * Serves a fixed address book through a content provider registered under the contacts authority.
 * It then signs in with contact permissions, so the sync after sign-in copies the address book
 * into the database read through DBFlow's Select. The first test checks that an e-mail belonging
 * to an existing account gets a sonicCloudID, that a name is found by number, and that the
 * contacts tab lists and searches the contacts. The second test opens a contact, adds a phone
 * field in the editor, and takes an avatar through the camera and crop steps, checking that the
 * crop URI uses the app's FileProvider and is stored with the contact.
 */
package com.weltevan.mic

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Contacts
import android.provider.ContactsContract.Data
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.AppTestSupport
import com.weltevan.AppTestSupport.open
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.MicTestSupport.await
import com.weltevan.mic.MicTestSupport.openTab
import com.weltevan.mic.MicTestSupport.signIn
import com.weltevan.mic.MicTestSupport.texts
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreContactField
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.Tab
import com.weltevan.mic.ui.contact.ContactEditActivity
import com.weltevan.mic.ui.contact.ContactFieldEditLayout
import com.weltevan.mic.ui.contact.ContactInfoActivity
import com.weltevan.soniccloud.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import java.time.Duration

/** The device's contacts are synced into the mic database, listed and searched in the contacts tab, opened and edited. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MicContactsTest {

    companion object {
        /**
         * Runs once before any test of the class, so the backend is up before any sign-up or
         * sign-in.
         */
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /** The device's address book: Grace Hopper, with a phone number and an e-mail address, and Alan Turing, with a phone number. */
    class AddressBook : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers only the four URIs the sync reads and ignores projection, selection and sort, so
         * every query returns all rows. Rows are linked by contact id, 7 for the first contact and
         * 8 for the second; any other URI returns null.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) = when (uri) {
            // PHOTO_ID is null, so neither contact has a photo.
            Contacts.CONTENT_URI -> rows(arrayOf(Contacts._ID, Contacts.NAME_RAW_CONTACT_ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID),
                arrayOf("7", "70", "Grace Hopper", null), arrayOf("8", "80", "Alan Turing", null))
            // TYPE is an int while the other cells are strings; MatrixCursor rows take mixed
            // values.
            Phone.CONTENT_URI -> rows(arrayOf(Phone.NUMBER, Phone.TYPE, Phone.CONTACT_ID, Phone.LABEL),
                arrayOf("+1 201-555-0123", Phone.TYPE_MOBILE, "7", null), arrayOf("+1 202-555-0142", Phone.TYPE_MOBILE, "8", null))
            Email.CONTENT_URI -> rows(arrayOf(Email.DATA, Email.TYPE, Email.CONTACT_ID, Email.LABEL), arrayOf("grace@example.com", Email.TYPE_WORK, "7", null))
            Data.CONTENT_URI -> rows(arrayOf(StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, Data.CONTACT_ID),
                arrayOf("Grace", "Hopper", "7"), arrayOf("Alan", "Turing", "8"))
            else -> null
        }
        /**
         * Each vararg array becomes one row in column order. A row whose length differs from the
         * columns makes MatrixCursor throw.
         */
        private fun rows(columns: Array<String>, vararg rows: Array<Any?>) = MatrixCursor(columns).apply { rows.forEach { addRow(it) } }
        /**
         * Writes do nothing: type and insert return null, and delete and update report 0 rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** The names listed in [list]. */
    private fun names(list: RecyclerView) = (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }.filter { it.isNotBlank() }

    /** The contacts tab of [me], opened once the sync after sign-in stored the device's contacts: [synced] holds for one of their fields. */
    private fun contactsTab(me: String, synced: (CoreContactField) -> Boolean): MICTabBarActivity {
        // Registered before any sign-in, so the sync finds the address book.
        Robolectric.setupContentProvider(AddressBook::class.java, "com.android.contacts")
        // Grace's account, made by the first test on the backend the tests share.
        if (AppTestSupport.signUp("grace@example.com") != true) signIn("grace@example.com", register = false)
        // Grace's own refresh finds no access and ends; one still running would make the next one skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Permissions are granted only after that refresh has ended, so it is the next user's sync
        // that reads the contacts.
        shadowOf(App.instance).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        signIn(me)
        // Polls the database until some stored field satisfies synced.
        await { Select().from(CoreContactField::class.java).queryList().firstOrNull(synced) }
        return openTab(Tab.CONTACT)
    }

    @Test
    fun deviceContactsAreSyncedMatchedWithSonicCloudUsersListedAndSearched() {
        // The sync after sign-in stores the contacts and marks the e-mail of a SonicCloud user (every few minutes: this test's).
        val tabs = contactsTab("me@example.com") { it.sonicCloudID != null }
        // Exactly one field has a sonicCloudID, and it is the e-mail of the account made above.
        assertEquals("grace@example.com", Select().from(CoreContactField::class.java).queryList().single { it.sonicCloudID != null }.data)
        // The number is stored as "+1 201-555-0123" but is found without spaces or dashes.
        assertEquals("Grace Hopper", ContactsService.sharedInstance.contactName("+12015550123"))
        val list = tabs.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until both contacts are listed.
        await { names(list).takeIf { "Grace Hopper" in it && "Alan Turing" in it } }

        // A query lists the matching contacts over the list.
        val search = tabs.findViewById<SearchView>(R.id.searchView)
        // The results list sits inside searchLayout and has the same id as the main list, so it is
        // found through that layout.
        val results = tabs.findViewById<View>(R.id.searchLayout).findViewById<RecyclerView>(R.id.recyclerView)
        // Passing false does not submit the query, so results follow the typed text alone. "gra"
        // matches only the first contact.
        search.setQuery("gra", false)
        assertEquals(View.VISIBLE, tabs.findViewById<View>(R.id.searchLayout).visibility)
        await { names(results).takeIf { it == listOf("Grace Hopper") } }
        search.setQuery("qqq", false)
        // A query with no match empties the results.
        await { names(results).takeIf { it.isEmpty() } }
    }

    @Test
    fun aContactOpensFromTheListTakesAnAddedFieldAndAnAvatarPhoto() {
        // Synced once the e-mail field is stored, since that contact is the one opened.
        val tabs = contactsTab("editor@example.com") { it.data == "grace@example.com" }
        val list = tabs.findViewById<RecyclerView>(R.id.recyclerView)
        // Clicks the row whose texts include the name.
        await { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Grace Hopper" in texts(it) } }.performClick()
        val info = open<ContactInfoActivity>()
        assertEquals("Grace Hopper", info.findViewById<TextView>(R.id.name).text.toString())
        val fields = texts(info.findViewById(R.id.container))
        // The field texts are the failure message.
        assertTrue(fields.toString(), "+1 201-555-0123" in fields && "grace@example.com" in fields)

        // Edit: "Add phone" adds a field for a second number.
        info.findViewById<View>(R.id.edit).performClick()
        val edit = open<ContactEditActivity>()
        val phones = edit.findViewById<ContactFieldEditLayout>(R.id.phone_edit_layout)
        val addPhone = phones.findViewById<View>(R.id.addField)
        // The add control shows only the add-phone label.
        assertEquals(listOf(edit.getString(R.string.contact_add_phone)), texts(addPhone))
        addPhone.performClick()
        // Two children: the existing number and the newly added field.
        assertEquals(2, phones.findViewById<LinearLayout>(R.id.editContainer).childCount)

        // The avatar: a photo taken with the camera is saved and handed to the crop step through the app's FileProvider.
        shadowOf(App.instance).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        info.findViewById<View>(R.id.avatarContainer).performClick()
        // Tapping the avatar shows a popup whose camera button starts the capture.
        shadowOf(App.instance).latestPopupWindow.contentView.findViewById<View>(R.id.icon_btn_camera).performClick()
        val camera = shadowOf(info).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // The camera result carries the photo as a bitmap in the "data" extra, as
        // ACTION_IMAGE_CAPTURE results do when no output URI is given.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        val crop = shadowOf(info).nextStartedActivityForResult.intent
        assertEquals("com.android.camera.action.CROP", crop.action)
        assertEquals("content", crop.data!!.scheme)
        // The saved photo reaches the crop step as a content URI under the app's provider
        // authority.
        assertEquals("com.weltevan.soniccloud.provider", crop.data!!.authority)
        // The cropped photo shows as the contact's avatar and is kept with the contact.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, Intent().setData(crop.data))
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.avatar_contact).visibility)
        // The contact with native id 7 keeps the crop URI's string as its thumbnailKey.
        assertEquals(crop.data.toString(), Select().from(CoreContact::class.java).queryList().single { it.nativeContactID == "7" }.thumbnailKey)
    }
}
