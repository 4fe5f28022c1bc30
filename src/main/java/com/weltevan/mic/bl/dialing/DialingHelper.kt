/*
 * Holds process-wide dialing state in a singleton: a raw callee string, what it resolved to among
 * the contacts, and the active call. refreshCalleeInfo fills the resolution fields from
 * ContactsService, and startCall then dials the most specific target it finds, falling back to the
 * raw string. callContact, callExperts and callTestPhrases start calls directly. Each successful
 * start stores the SCCall in call and opens CallActivity, and clean resets all state between
 * dialing sessions.
 */
package com.weltevan.mic.bl.dialing

import android.app.AlertDialog
import android.content.Context
import com.weltevan.mic.R
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.bl.voip.calling.MICCallEndpoint
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreContactField
import com.weltevan.mic.model.CoreContactFieldType
import com.weltevan.mic.ui.call.CallActivity
import com.weltevan.toolbox.util.FormattingService

object DialingHelper {

  var call: SCCall? = null
  var calleeString: String? = null
  var calleeContactField: CoreContactField? = null
  var calleeContact: CoreContact? = null
  /**
   * Assigning a non-empty list drops the single resolved field, so a field and a candidate list
   * are not both set; calling clear() on the list bypasses this setter.
   */
  var possibleCalleeContactFields = arrayListOf<CoreContactField>()
    set(value) {
      if (value.isNotEmpty()) calleeContactField = null
      field = value
    }

  /**
   * Same rule for contacts: a non-empty candidate list nulls calleeContact.
   */
  var possibleCalleeContacts = arrayListOf<CoreContact>()
    set(value) {
      if (value.isNotEmpty()) calleeContact = null
      field = value
    }

  var lastCalledNumber: String? = null

  fun clean() {
    calleeContactField = null
    calleeContact = null
    possibleCalleeContacts = arrayListOf()
    possibleCalleeContactFields = arrayListOf()
    calleeString = null
    call = null
    lastCalledNumber = null
  }

  /**
   * Tries a resolved field first, then the contact's callable fields, then the raw string. With
   * several fields a dialog asks first, stores the pick in calleeContactField and recurses so that
   * the first branch dials it. If the dialog is cancelled, or none of the three is set, completion
   * is not invoked.
   */
  fun startCall(context: Context, completion: ((Boolean) -> Unit)) {
    when {
      calleeContactField != null ->
        completion.invoke(startCall(calleeContactField!!, context))

      calleeContact != null && calleeContact!!.callableFields.isNotEmpty() -> when {
        calleeContact!!.callableFields.size == 1 ->
          completion.invoke(startCall(calleeContact!!.callableFields.first(), context))

        else -> chooseContactField(context, calleeContact!!) {
          this.calleeContactField = it
          startCall(context, completion)
        }
      }

      calleeString != null -> {
        // The normalized number is only formatted for display; the raw calleeString is what gets
        // dialed.
        val calleeNumber = FormattingService.normalizedPhoneNumber(calleeString!!)
        val displayName = FormattingService.format(calleeNumber)
        MICCallEndpoint.outgoingCall(calleeString ?: displayName, context)?.let {
          call = it
          CallActivity.startActivity(context)
          completion.invoke(true)
        }
              ?: completion.invoke(false)
      }

      else -> Unit
    }
  }

  /**
   * Returns false when MICCallEndpoint yields no call. On success it records the current
   * calleeString as lastCalledNumber, which may be null when reached from callContact.
   */
  private fun startCall(contactField: CoreContactField, context: Context): Boolean {
    return MICCallEndpoint.outgoingCall(contactField, context)?.let {
      call = it
      lastCalledNumber = calleeString
      CallActivity.startActivity(context)
      true
    } ?: false
  }

  private fun chooseContactField(
    context: Context,
    calleeContact: CoreContact,
    completion: ((CoreContactField) -> Unit)? = null
  ) {
    // Fields without data are dropped, and the tapped index is looked up in this same filtered
    // list, so labels and fields stay aligned. PHONE fields are shown formatted, others as raw
    // data.
    val callableFields = calleeContact.callableFields.filter { !it.data.isNullOrEmpty() }
    val items = Array(callableFields.size) { index ->
      val field = callableFields[index]
      if (field.type == CoreContactFieldType.PHONE.value) {
        FormattingService.format(field.data!!)
      } else {
        field.data!!
      }
    }
    AlertDialog.Builder(context)
        .setTitle(calleeContact.fullName)
        .setItems(items) { _, which ->
          completion?.invoke(callableFields[which])
        }
        .setNegativeButton(R.string.cancel, null)
        .show()
  }

  /**
   * @property calleeContactField
   * @property calleeString
   * @property possibleCalleeContactFields - will be empty if calleeContactField is not null
   * @property possibleCalleeContacts - will be empty if calleeContactField or calleeContact isn't null
   * @property calleeContact - will be empty if calleeContactField isn't null
   */
  fun refreshCalleeInfo() {
    // Null or empty input clears every resolution field.
    if (calleeString.isNullOrEmpty()) {
      calleeContact = null
      calleeContactField = null
      possibleCalleeContacts.clear()
      possibleCalleeContactFields.clear()
      return
    }
    // Resolution stops at the first hit, in this order: exact field, contact, candidate contacts,
    // candidate fields. Each earlier hit empties both candidate lists.
    calleeContact = null
    calleeContactField = ContactsService.sharedInstance.contactFieldForNumber(calleeString!!)
    if (calleeContactField != null) {
      possibleCalleeContacts.clear()
      possibleCalleeContactFields.clear()
      return
    }
    calleeContact = ContactsService.sharedInstance.contact(calleeString!!)
    if (calleeContact != null) {
      possibleCalleeContacts.clear()
      possibleCalleeContactFields.clear()
      return
    }
    possibleCalleeContacts = ArrayList(
      ContactsService.sharedInstance.possibleContacts(calleeString!!)
    )
    if (possibleCalleeContacts.isNotEmpty()) {
      return
    }

    possibleCalleeContactFields = ArrayList(
      ContactsService.sharedInstance.possibleContactFields(calleeString!!)
    )
    if (possibleCalleeContactFields.isNotEmpty()) {
      return
    }
  }

  fun callContact(contact: CoreContact, context: Context) {
    val callableFields = contact.callableFields
    // Nothing happens with zero callable fields, and the Boolean result of startCall is ignored
    // here.
    if (callableFields.size == 1) startCall(callableFields.first(), context)
    else {
      if (callableFields.size > 1) chooseContactField(context, contact) { field ->
        startCall(field, context)
      }
    }
  }

  fun callExperts(context: Context) {
    // If no call is created, nothing happens and no screen opens.
    MICCallEndpoint.createExpertsCall(context)?.let {
      call = it
      CallActivity.startActivity(context)
    }
  }

  fun callTestPhrases(context: Context) {
    MICCallEndpoint.createTestCall(context)?.let {
      call = it
      CallActivity.startActivity(context)
    }
  }
}
