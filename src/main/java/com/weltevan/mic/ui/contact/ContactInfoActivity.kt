/*
 * Shows one contact's name, phone and email fields and avatar. The contact comes from the saved
 * instance state or the launching intent, and the activity finishes when neither supplies one.
 * updateAppearance rebuilds the screen from the `contact` field, which is replaced after an edit
 * returns or after a sync event reloads the same id from the database. The sync listener is on the
 * bus only between onResume and onPause, so events that arrive while the screen is paused are not
 * seen.
 */
package com.weltevan.mic.ui.contact

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.mic.R
import com.weltevan.mic.bl.contacts.ContactSyncEvent
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreContactFieldType
import com.weltevan.mic.model.CoreContact_Table
import com.weltevan.mic.ui.BaseAvatarActivity
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe
import java.io.Serializable

class ContactInfoActivity : BaseAvatarActivity(), View.OnClickListener {
    companion object {
        const val TAG = "ContactInfoActivity"

        /**
         * The contact travels as an extra under CONTACT_OBJECT, the same key onCreate reads it
         * back from.
         */
        fun startActivity(context: Context, contact: CoreContact) {
            val contactInfoIntent = Intent(context, ContactInfoActivity::class.java)
            contactInfoIntent.putExtra(ContactsService.CONTACT_OBJECT, contact)
            context.startActivity(contactInfoIntent)
        }
    }

    private val contactSyncListener = object {
        @Subscribe
        fun receiveContactSyncListener(event: ContactSyncEvent) {
            Logger.d(TAG, "Receive sync contact finished event, need to refresh the screen")
            // Reloads the row with the current contact's id off the main thread. The screen is
            // replaced and redrawn only when a row comes back, so a lookup that finds nothing
            // leaves the old data shown.
            Select()
                    .from(CoreContact::class.java)
                    .where(CoreContact_Table.id.eq(contact!!.id))
                    .async()
                    .querySingleResultCallback { _, newCoreContact ->
                        if (newCoreContact != null) {
                            this@ContactInfoActivity.contact = newCoreContact
                            updateAppearance()
                        }
                    }
                    .error { _, _ ->
                        // lookup errors are ignored
                    }.execute()
        }
    }

    override fun onClick(item: View) {
        when (item.id) {
            // Opens the editor in EDIT mode with EDIT_CONTACT_CODE, so its result is handled in
            // onActivityResult.
            R.id.edit -> {
                ContactEditActivity.startActivityForResult(this,
                        ContactEditMode.EDIT, contact, ContactsService.EDIT_CONTACT_CODE)
            }

            R.id.avatarContainer -> {
                showPhotoPopup()
            }
        }
    }

    /**
     * Storing the contact lets a recreated activity restore the possibly edited contact instead of
     * re-reading the original intent extra.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(ContactsService.CONTACT_OBJECT, contact)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.contact_info_layout)
        // Saved state wins over the intent, so edits made before a recreation survive it.
        val tempContact: Serializable?
        if (savedInstanceState == null) {
            tempContact = intent.getSerializableExtra(ContactsService.CONTACT_OBJECT)
        } else {
            tempContact = savedInstanceState.getSerializable(ContactsService.CONTACT_OBJECT)
        }

        // These views are assigned before updateAppearance runs at the end of onCreate.
        contactAvatarDefault = findViewById<ImageView>(R.id.avatar_default)
        contactAvatarContact = findViewById<ImageView>(R.id.avatar_contact)
        viewContainer = findViewById<ViewGroup>(R.id.container)

        // With no contact there is nothing to show, so the activity closes before any click
        // listeners are set.
        if (tempContact == null) {
            finish()
            return
        }
        contact = tempContact as CoreContact

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.edit).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.avatarContainer).setOnClickListener(this)

        updateAppearance()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results leave the screen unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            ContactsService.EDIT_CONTACT_CODE -> {
                // The editor reports "operate". For "edit", the updated contact is in the
                // "contact" extra. Any other value, including a missing one, closes this screen.
                if (data?.getStringExtra("operate") == "edit") {
                    contact = data?.getSerializableExtra("contact") as CoreContact
                    updateAppearance()
                } else {
                    finish()
                }
            }
            // The area-code result reopens the editor under EDIT_CONTACT_CODE, so its outcome goes
            // through the branch above.
            ContactsService.EDIT_CONTACT_AREACODE -> ContactEditActivity.startActivityForResult(this,
                    ContactEditMode.EDIT, contact, ContactsService.EDIT_CONTACT_CODE)
        }
    }

    /**
     * Rebuilds the screen from `contact`: icon visibility, name, then one ContactFieldCell per
     * phone followed by one per email, so phones always come first. For example, two phones and
     * one email give three cells. It ends with loadAvatar.
     */
    private fun updateAppearance() {
        if (contact!!.didHasSonicCloudContact()) {
            findViewById<ImageView>(R.id.scIcon).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.scIcon).visibility = View.GONE
        }

        findViewById<TextView>(R.id.name).text = contact?.fullName

        val phones = contact?.contactFieldsOfType(CoreContactFieldType.PHONE)
        val emails = contact?.contactFieldsOfType(CoreContactFieldType.EMAIL)

        // Clearing first stops fields from doubling when this runs again after an edit or a sync.
        findViewById<LinearLayout>(R.id.container).removeAllViews()
        if (phones != null && phones.size > 0) {
            for (field in phones) {
                val contactField = ContactFieldCell(this)
                contactField.updateAppearance(field)
                findViewById<LinearLayout>(R.id.container).addView(contactField)
            }
        }

        if (emails != null && emails.size > 0) {
            for (field in emails) {
                val contactField = ContactFieldCell(this)
                contactField.updateAppearance(field)
                findViewById<LinearLayout>(R.id.container).addView(contactField)
            }
        }

        loadAvatar()
    }

    override fun getTrackingScreenID(): String {
        return "mic_contacts_contact_info"
    }

    override fun networkIndicatorCustomOffsetRight(): Int {
        return resources.getDimensionPixelOffset(R.dimen.contact_info_indicator_offset)
    }

    override fun prefersStatusBarHidden() = false

    override fun onResume() {
        super.onResume()
        BusProvider.bus.register(contactSyncListener)
    }

    override fun onPause() {
        // Unregistering before super keeps the register/unregister pairs balanced across resume
        // cycles.
        BusProvider.bus.unregister(contactSyncListener)
        super.onPause()
    }
}
