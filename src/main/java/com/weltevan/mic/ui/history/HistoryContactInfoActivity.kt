/*
 * Shows the details of one call-history entry and its contact, or actions to call or save the
 * number when no contact is found. The entry arrives as a serialized CoreHistoryCall, either in
 * the launching intent built by startActivity or in the state written by onSaveInstanceState.
 * onCreate resolves the contact, then calls updateContactAppearance or updateNonContactAppearance,
 * which switch between the two containers and register the listeners that onClick handles.
 * onActivityResult redraws the screen when a contact editor returns. contact, the avatar views,
 * loadAvatar and showPhotoPopup are inherited from BaseAvatarActivity.
 */
package com.weltevan.mic.ui.history

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.mic.R
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.bl.contacts.manager.ContactManager
import com.weltevan.mic.bl.voip.calling.MICCallEndpoint
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreContactFieldType
import com.weltevan.mic.model.CoreContact_Table
import com.weltevan.mic.model.CoreHistoryCall
import com.weltevan.mic.ui.BaseAvatarActivity
import com.weltevan.mic.ui.contact.ContactEditActivity
import com.weltevan.mic.ui.contact.ContactEditMode
import com.weltevan.mic.ui.contact.ContactFieldCell
import com.weltevan.mic.ui.contact.ContactListActivity

class HistoryContactInfoActivity : BaseAvatarActivity(), View.OnClickListener {

  /**
   * The entry being shown; it is saved across recreation so onCreate can restore it without the
   * intent.
   */
  private var historyCall: CoreHistoryCall? = null

  override fun getTrackingScreenID(): String? =
    "mic_history_contact_info"

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putSerializable(ContactsService.HISTORY_CALL, historyCall)
  }

  override fun prefersStatusBarHidden(): Boolean {
    return false
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.edit -> {
        // Edits the contact resolved in onCreate or returned by an earlier edit; the result comes
        // back to onActivityResult under EDIT_CONTACT_CODE.
        ContactEditActivity.startActivityForResult(
          this@HistoryContactInfoActivity,
          ContactEditMode.EDIT,
          contact,
          ContactsService.EDIT_CONTACT_CODE
        )
      }
      // This button and the next two get their listener only in updateNonContactAppearance, so
      // they respond only while the non-contact layout is in use.
      R.id.call -> {
        val voipAddress = historyCall!!.number!!
        MICCallEndpoint.createOutgoingCall(voipAddress, this)
      }
      R.id.createContact -> {
        // Opens a new-contact editor prefilled with this entry's number, and the result returns
        // under EDIT_CONTACT_CODE.
        ContactEditActivity.createContact(
          this,
          ContactEditMode.NEW,
          ContactsService.EDIT_CONTACT_CODE,
          historyCall?.number.toString()
        )
      }
      R.id.addExistContact -> {
        ContactListActivity.addExistContact(
          this,
          ContactEditMode.UPDATE,
          historyCall?.number.toString()
        )
      }
      R.id.avatarContainer -> {
        showPhotoPopup()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.histroy_contact_layout)

    // A fresh launch reads the entry from the intent; a recreated activity reads the copy stored
    // by onSaveInstanceState.
    historyCall = if (savedInstanceState == null) {
      val intent = intent
      intent.getSerializableExtra(ContactsService.HISTORY_CALL) as CoreHistoryCall
    } else {
      savedInstanceState.getSerializable(ContactsService.HISTORY_CALL) as CoreHistoryCall
    }

    this@HistoryContactInfoActivity.contactAvatarDefault = findViewById<View>(R.id.avatar_default) as ImageView
    this@HistoryContactInfoActivity.contactAvatarContact = findViewById<View>(R.id.avatar_contact) as ImageView
    this@HistoryContactInfoActivity.viewContainer = findViewById(R.id.container)

    (findViewById<View>(R.id.dateLabel) as TextView).text = historyCall?.formattedDate
    (findViewById<View>(R.id.timeLabel) as TextView).text = historyCall?.formattedTime
    (findViewById<View>(R.id.durationLabel) as TextView).text = historyCall?.formattedDuration
    (findViewById<View>(R.id.directionLabel) as TextView).text = historyCall?.directionString

    (findViewById<View>(R.id.toolbar) as Toolbar).setNavigationOnClickListener {
      this@HistoryContactInfoActivity.finish()
    }

    (findViewById<View>(R.id.edit) as TextView).setOnClickListener(this)
    (findViewById<View>(R.id.avatarContainer) as FrameLayout).setOnClickListener(this)

    // An assignment is not an expression, so the let block yields Unit and the run fallback runs
    // only when the entry or its contact is null. If the entry has a contact but the query by id
    // finds no row, contact stays null and the number lookup is not tried.
    historyCall?.contact?.let {
      contact =
        Select().from(CoreContact::class.java)
          .where(CoreContact_Table.id.`is`(it.id)).querySingle()
    } ?: run {
      historyCall?.number?.let { number ->
        contact = ContactManager.getContactByNumber(number)
      }
    }

    // With no contact the screen offers call and save actions; otherwise it lists the contact's
    // fields.
    if (contact == null) {
      updateNonContactAppearance()
    } else {
      updateContactAppearance()
    }
    loadAvatar()

  }

  /**
   * Runs from onCreate and again after an edit returns, so it rebuilds the field list from scratch
   * each time.
   */
  private fun updateContactAppearance() {
    (findViewById<View>(R.id.edit) as TextView).visibility = View.VISIBLE
    (findViewById<View>(R.id.contactFieldContainer) as LinearLayout).visibility = View.VISIBLE
    (findViewById<View>(R.id.nonContactContainer) as LinearLayout).visibility = View.GONE

    (findViewById<View>(R.id.name) as TextView).text = contact?.fullName
    val emailObjects = contact?.contactFieldsOfType(CoreContactFieldType.EMAIL)
    val phoneObjects = contact?.contactFieldsOfType(CoreContactFieldType.PHONE)

    // remove everything in case we updated the contact
    (findViewById<View>(R.id.contactFieldContainer) as LinearLayout).removeAllViews()

    // Emails are added before phones, so they appear first; a null or empty list adds nothing.
    if (emailObjects != null && emailObjects.size > 0) {
      for (`object` in emailObjects) {
        val fieldCell =
          ContactFieldCell(this)
        fieldCell.updateAppearance(`object`)
        (findViewById<View>(R.id.contactFieldContainer) as LinearLayout).addView(fieldCell)
      }
    }

    if (phoneObjects != null && phoneObjects.size > 0) {
      for (`object` in phoneObjects) {
        val fieldCell =
          ContactFieldCell(this)
        fieldCell.updateAppearance(`object`)
        (findViewById<View>(R.id.contactFieldContainer) as LinearLayout).addView(fieldCell)
      }
    }

  }

  private fun updateNonContactAppearance() {
    (findViewById<View>(R.id.edit) as TextView).visibility = View.GONE
    (findViewById<View>(R.id.contactFieldContainer) as LinearLayout).visibility = View.GONE
    (findViewById<View>(R.id.nonContactContainer) as LinearLayout).visibility = View.VISIBLE

    (findViewById<View>(R.id.name) as TextView).text = historyCall?.formattedNumber
    (findViewById<View>(R.id.call) as TextView).setOnClickListener(this)
    (findViewById<View>(R.id.createContact) as TextView).setOnClickListener(this)
    (findViewById<View>(R.id.addExistContact) as TextView).setOnClickListener(this)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Cancelled or failed results leave the screen unchanged.
    if (resultCode != Activity.RESULT_OK) {
      return
    }

    if (requestCode == ContactsService.EDIT_CONTACT_CODE) {
      val operate = data?.getStringExtra("operate")
      // Only an operate value of edit carries an updated contact; any other value, or none,
      // switches to the non-contact layout.
      if (operate != null && operate == "edit") {
        contact = data?.getSerializableExtra("contact") as CoreContact
        updateContactAppearance()
      } else {
        updateNonContactAppearance()
      }
    }
  }

  companion object {
    fun startActivity(
      context: Context,
      historyCall: CoreHistoryCall
    ) {
      // Uses the same extra key that onCreate reads.
      val intent = Intent(context, HistoryContactInfoActivity::class.java)
      intent.putExtra(ContactsService.HISTORY_CALL, historyCall)
      context.startActivity(intent)
    }
  }
}
