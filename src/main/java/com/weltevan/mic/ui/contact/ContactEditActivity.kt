/*
 * A screen for creating, editing or updating one contact. The launch helpers put the mode, an
 * optional contact and optional input text into extras. onCreate reads them from the extras, or
 * from saved state after recreation. setupContact then prepares the contact and updateAppearance
 * fills the views. Done copies the names and the phone and email rows into the contact, saves it
 * through ContactsService, posts a ContactEvent and returns the contact as the result. Delete asks
 * for confirmation first.
 */
package com.weltevan.mic.ui.contact

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import com.weltevan.mic.R
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.event.ContactEvent
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreContactField
import com.weltevan.mic.model.CoreContactFieldType
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FormattingService
import com.weltevan.toolbox.util.KeyboardUtil
import com.weltevan.toolbox.util.ValidationHelper
import kotlinx.android.synthetic.main.edit_contact_layout.*

class ContactEditActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * This launcher never passes a contact extra and expects no result. NEW slides in from the
         * bottom; every other mode opens without animation.
         */
        fun startActivity(context: Context, mode: ContactEditMode, inputData: String? = null) {
            val intent = Intent(context, ContactEditActivity::class.java)
            intent.putExtra(ContactsService.CONTACT_EDIT_MODE, mode)
            intent.putExtra(ContactsService.INPUT_DATA, inputData)
            (context as BaseActivity).startActivity(intent)
            if (mode ==  ContactEditMode.NEW) {
                context.overridePendingTransition(R.anim.slide_in_bottom_quick, R.anim.no_anim)
            } else {
                context.overridePendingTransition(0, 0)
            }
        }

        /**
         * The contact extra is added only when a contact is non-null, so onCreate leaves contact
         * null when none is given. This launcher never animates the transition.
         */
        fun startActivityForResult(context: Context, mode: ContactEditMode, contact: CoreContact? = null, requestCode: Int, inputData: String? = null) {
            val intent = Intent(context, ContactEditActivity::class.java)
            intent.putExtra(ContactsService.CONTACT_EDIT_MODE, mode)
            contact?.let { intent.putExtra(ContactsService.CONTACT_OBJECT, contact) }
            intent.putExtra(ContactsService.INPUT_DATA, inputData)
            (context as BaseActivity).startActivityForResult(intent, requestCode)
            context.overridePendingTransition(0, 0)
        }

        /**
         * Works like startActivity but waits for a result under requestCode. It passes no contact
         * extra.
         */
        fun createContact(context: Context, mode: ContactEditMode, requestCode: Int, inputData: String? = null) {
            val intent = Intent(context, ContactEditActivity::class.java)
            intent.putExtra(ContactsService.CONTACT_EDIT_MODE, mode)
            intent.putExtra(ContactsService.INPUT_DATA, inputData)
            (context as BaseActivity).startActivityForResult(intent, requestCode)
            if (mode == ContactEditMode.NEW) {
                context.overridePendingTransition(R.anim.slide_in_bottom_quick, R.anim.no_anim)
            } else {
                context.overridePendingTransition(0, 0)
            }
        }
    }

    // These defaults are replaced in onCreate from the extras or from saved state.
    private var mode: ContactEditMode = ContactEditMode.NEW
    private var inputData: String? = null
    private var contact: CoreContact? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel -> actionCancel()
            R.id.done -> actionDone()
            R.id.delete_contact -> actionDelete()
        }
    }

    // No result is set, so a caller waiting for a result receives RESULT_CANCELED. For NEW, the
    // exit animation reverses the slide-in.
    private fun actionCancel() {
        KeyboardUtil.hideSoftKeyboard(this)
        finish()
        if (mode == ContactEditMode.NEW) {
            overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom_quick)
        } else {
            overridePendingTransition(0, 0)
        }
    }

    private fun actionDone() {
        KeyboardUtil.hideSoftKeyboard(this)

        // Access is checked before any view data is copied, so a refused save leaves the contact
        // untouched.
        if (!ContactsService.sharedInstance.getAccessGranted()) {
            (application as ToolApplication).alert(this, "Error", "Contacts access is not granted")
            return
        }

        // The save is rejected only when both names are empty. For example, a surname alone
        // passes.
        if (tv_name.text.toString().length == 0 && surname.text.toString().length == 0) {
            (application as ToolApplication).alert(this, "Error", "Name should not be empty")
            return
        }

        // This wait indicator is ended only inside the saveContact callback below.
        ToolApplication.app.startWait(this)
        // A contact must exist here. NEW creates one in setupContact; other modes rely on the
        // contact extra or on saved state.
        contact!!.firstName = tv_name.text.toString()
        contact?.lastName = surname.text.toString()

        // These run after the names are assigned, so they see the edited values.
        contact?.buildFullName()
        contact?.fillSortName()

        var phoneValues = phone_edit_layout.getValues()
        var emailValues = email_edit_layout.getValues()


        // Each phone row becomes a PHONE field that carries its phone type and custom label and
        // links back to the contact.
        val phoneFields = ArrayList<CoreContactField>()
        phoneValues.forEach {
            val field = CoreContactField()
            field.type = CoreContactFieldType.PHONE.value
            field.data = it.getData()
            field.phoneType = it.type
            field.customLabel = it.customLabel
            field.contact = contact
            phoneFields.add(field)
        }

        val emailFields = ArrayList<CoreContactField>()
        emailValues.forEach {
            val field = CoreContactField()
            field.type = CoreContactFieldType.EMAIL.value
            field.data = it.getData()
            field.emailType = it.type
            field.customLabel = it.customLabel
            field.contact = contact
            emailFields.add(field)
        }

        // The contact's field list is replaced as a whole, phones first and then emails. Any field
        // not shown in the two edit layouts is dropped.
        val fields = ArrayList<CoreContactField>()
        fields.addAll(phoneFields)
        fields.addAll(emailFields)
        contact?.fields = fields

        // This runs on the newly assembled list, after both phones and emails are added.
        contact?.deleteEmptyFields()

        // The result carries the contact, the mode and operate "edit". It carries "edit" even when
        // the mode is NEW.
        ContactsService.sharedInstance.saveContact(contact!!) {
            ToolApplication.app.endWait()
            BusProvider.bus.post(ContactEvent(contact, mode))

            var intent = Intent()
            intent.putExtra("contact", contact)
            intent.putExtra("mode", mode)
            intent.putExtra("operate", "edit")
            setResult(Activity.RESULT_OK, intent)
            finish()
            if (mode == ContactEditMode.NEW) {
                overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom_quick)
            } else {
                overridePendingTransition(0, 0)
            }
        }
    }

    // The ContactEvent is posted with DELETE before deleteContact runs. The result carries the
    // screen's own mode and operate "delete", but no contact.
    private fun actionDelete() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Are you sure you want to delete this Contact?")
        builder.setPositiveButton("Delete") { dialog, which ->
            BusProvider.bus.post(ContactEvent(contact, ContactEditMode.DELETE))
            contact?.let { ContactsService.sharedInstance.deleteContact(it) }
            var intent = Intent()
            intent.putExtra("mode", mode)
            intent.putExtra("operate", "delete")
            setResult(Activity.RESULT_OK, intent)
            finish()
            overridePendingTransition(0, 0)
        }
        builder.setNegativeButton("Cancel") { dialog, which ->
            dialog.dismiss()
        }
        builder.show()
    }

    // All three fields are stored so that onCreate can rebuild them after recreation instead of
    // rereading the intent extras.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(ContactsService.CONTACT_EDIT_MODE, mode)
        outState.putString(ContactsService.INPUT_DATA, inputData)
        outState.putSerializable(ContactsService.CONTACT_OBJECT, contact)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_contact_layout)

        if (savedInstanceState == null) {
            // The mode extra is required, because a missing extra fails the non-null cast.
            mode = intent.getSerializableExtra(ContactsService.CONTACT_EDIT_MODE) as ContactEditMode
            inputData = intent.getStringExtra(ContactsService.INPUT_DATA)
            // The contact is set only when the extra is present, so it stays null otherwise.
            intent.getSerializableExtra(ContactsService.CONTACT_OBJECT)?.let { contact = it as CoreContact? }
        } else {
            mode = savedInstanceState.getSerializable(ContactsService.CONTACT_EDIT_MODE) as ContactEditMode
            inputData = savedInstanceState.getString(ContactsService.INPUT_DATA)
            contact = savedInstanceState.getSerializable(ContactsService.CONTACT_OBJECT) as CoreContact
        }

        cancel.setOnClickListener(this)
        delete_contact.setOnClickListener(this)
        done.setOnClickListener(this)

        // setupContact must run before updateAppearance so the name views show the prepared
        // contact, including a first name taken from inputData.
        setupContact()
        updateAppearance()
    }

    // Hiding the keyboard here also covers the Back path, which finishes without hiding it.
    override fun onStop() {
        super.onStop()
        KeyboardUtil.hideSoftKeyboard(this)
    }

    private fun setupContact() {
        // For NEW, a fresh contact always replaces any contact that was passed in.
        if (mode == ContactEditMode.NEW) {
            contact = CoreContact()
        }

        // The input is tested first as an email, then against Patterns.PHONE, and otherwise
        // treated as a name. For example, "555 1234" matches the phone pattern and becomes a
        // formatted phone field. "Anna" becomes the first name only in NEW mode and is ignored in
        // other modes. Empty input is skipped.
        inputData?.let {
            if (it.isNotEmpty()) {
                when {
                    ValidationHelper.validateEmail(it) -> {
                        // The existing fields are copied into a new list before the append, and a
                        // null list becomes an empty one. A non-NEW mode here requires a contact.
                        var f = contact!!.fields?.let { ArrayList<CoreContactField>(it) } ?: ArrayList<CoreContactField>()
                        val field2 = CoreContactField()
                        field2.type = CoreContactFieldType.EMAIL.value
                        field2.data = inputData
                        field2.contact = contact
                        f.add(field2)

                        contact?.fields = f
                    }
                    Patterns.PHONE.matcher(it).matches() -> {
                        // Only the phone path formats the text; the email path stores inputData
                        // unchanged.
                        var phone = FormattingService.format(it)
                        var f = contact!!.fields?.let { ArrayList<CoreContactField>(it) } ?: ArrayList<CoreContactField>()
                        val field1 = CoreContactField()
                        field1.type = CoreContactFieldType.PHONE.value
                        field1.data = phone
                        field1.contact = contact

                        f.add(field1)

                        contact?.fields = f
                    }
                    else -> {
                        if (mode == ContactEditMode.NEW) {
                            contact?.firstName = it
                        }
                    }
                }
            }
        }

        // Both edit layouts are populated from the contact only when one exists.
        contact?.let {
            email_edit_layout.updateAppearance(it, CoreContactFieldType.EMAIL)
            phone_edit_layout.updateAppearance(it, CoreContactFieldType.PHONE)
        }
    }

    private fun updateAppearance() {
        tv_name.setText(contact?.firstName)
        // Each setSelection call puts the cursor at the end of the restored text.
        tv_name.setSelection(tv_name.text.length)
        surname.setText(contact?.lastName)
        surname.setSelection(surname.text.length)
        // For DELETE and RELOAD, the title, button text and delete visibility stay as the layout
        // defines them.
        when (mode) {
            ContactEditMode.NEW -> {
                tvTitle.text = resources.getString(R.string.add_contact)
                done.text = resources.getString(R.string.done)
                delete_contact.visibility = View.GONE

                // The keyboard is shown 150 ms later, and only for new contacts.
                Handler().postDelayed({ KeyboardUtil.showKeyboard(this) }, 150)
            }
            ContactEditMode.EDIT -> {
                tvTitle.text = resources.getString(R.string.edit_contact)
                done.text = resources.getString(R.string.done)
                delete_contact.visibility = View.VISIBLE
            }
            ContactEditMode.UPDATE -> {
                tvTitle.text = resources.getString(R.string.update_contact)
                done.text = resources.getString(R.string.update)
                delete_contact.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    // Back finishes without a result, using the same transitions as cancel, and consumes the key
    // event.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            if (mode == ContactEditMode.NEW) {
                overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom_quick)
            } else {
                overridePendingTransition(0, 0)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun prefersStatusBarHidden(): Boolean = false

    override fun getTrackingScreenID(): String {
        return "mic_contacts_add_edit_contact"
    }

    // This returns the indicator offset from a dimension resource in pixels.
    override fun networkIndicatorCustomOffsetRight(): Int {
        return resources!!.getDimensionPixelOffset(R.dimen.contact_edit_indicator_offset)
    }
}
