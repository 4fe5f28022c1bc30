/*
 * An editor section for a contact's list of phone numbers or emails. The title and info text come
 * from XML attributes. updateAppearance fills editContainer with one ContactFieldEditCell per
 * existing field, the addField button appends an empty cell, and getValues returns the non-empty
 * cells for saving. Whether a new cell is for a phone or an email is decided by comparing the
 * section title with the email string, so email sections need exactly that title.
 */
package com.weltevan.mic.ui.contact

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltevan.mic.R
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreContactField
import com.weltevan.mic.model.CoreContactFieldType
import android.telephony.PhoneNumberFormattingTextWatcher

class ContactFieldEditLayout(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), View.OnClickListener {

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.contact_field_edit, this) as RelativeLayout

        // The styled attributes are read from this view's XML attrs, and the TypedArray is
        // recycled once both strings are taken.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContactFieldEditLayout)
        val title = typedArray.getString(R.styleable.ContactFieldEditLayout_edit_title)
        val info = typedArray.getString(R.styleable.ContactFieldEditLayout_edit_info)

        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.addFieldInfo).text = info

        typedArray.recycle()
    }

    /**
     * Blank cells are dropped: cells holding "a@b", "" and "c@d" return two. The cast expects
     * every child of editContainer to be a ContactFieldEditCell.
     */
    fun getValues(): MutableList<ContactFieldEditCell> {
        val container = findViewById<LinearLayout>(R.id.editContainer)
        return (0 until container.childCount)
                .map { container.getChildAt(it) as ContactFieldEditCell }
                .filter { it.getData().count() > 0 }
                .toMutableList()
    }

    /**
     * Only taps on addField are handled. A new cell is added only when the container is empty or
     * its last cell has text, so repeated taps do not pile up blank rows.
     */
    override fun onClick(v: View) {

        if (v.id != R.id.addField)
            return

        val fieldCount = findViewById<LinearLayout>(R.id.editContainer).childCount

        val currentState = CoreContactField()
        // The data is set to an empty string because addEditCell skips fields whose data is null.
        currentState.data = ""

        if (fieldCount > 0) {

            findViewById<LinearLayout>(R.id.editContainer).apply {
                val latestCell = this.getChildAt(fieldCount - 1) as ContactFieldEditCell
                // Only add a new cell once the last one has been filled in
                if (latestCell.getData().count() > 0) {
                    if (this@ContactFieldEditLayout.findViewById<TextView>(R.id.title).text == context.getString(R.string.email))
                        addEditCell(currentState, android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    else
                        addEditCell(currentState, android.text.InputType.TYPE_CLASS_PHONE)
                }
            }

        } else if (fieldCount == 0) {

            if (findViewById<TextView>(R.id.title).text == context.getString(R.string.email))
                addEditCell(currentState, android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            else
                addEditCell(currentState, android.text.InputType.TYPE_CLASS_PHONE)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // This layout itself acts as the click listener, and onClick filters by view id.
        findViewById<LinearLayout>(R.id.addField).setOnClickListener(this)
    }

    /**
     * Cells are appended after any that are already there; field types other than PHONE and EMAIL
     * add nothing.
     */
    fun updateAppearance(contact: CoreContact, contactFieldType: CoreContactFieldType) {

        when (contactFieldType) {
            CoreContactFieldType.PHONE -> {
                contact.phoneFields().forEach { field -> addEditCell(field, InputType.TYPE_CLASS_PHONE) }
            }
            CoreContactFieldType.EMAIL -> {
                contact.emailFields().forEach { field -> addEditCell(field, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) }
            }
            else -> { }
        }
    }

    private fun addEditCell(data: CoreContactField, inputType: Int) {

        if (data.data == null)
            return

        // Phone cells take phoneType and email cells take emailType as their type. The formatting
        // watcher inserts separators as digits change, and any other inputType yields no cell.
        val cell: ContactFieldEditCell? = when (inputType) {
            InputType.TYPE_CLASS_PHONE -> ContactFieldEditCell(context, data.phoneType, data.customLabel)
                                                    .apply { findViewById<EditText>(R.id.dataEdit).addTextChangedListener(PhoneNumberFormattingTextWatcher()) }
                                                    .apply { findViewById<EditText>(R.id.dataEdit).setHint(R.string.phone) }

            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS -> ContactFieldEditCell(context, data.emailType, data.customLabel)
                                                    .apply { findViewById<EditText>(R.id.dataEdit).setHint(R.string.email) }
            else -> { null }
        }

        cell?.findViewById<EditText>(R.id.dataEdit)?.apply {
            // The email address value is only a variation flag, so it is combined with
            // TYPE_CLASS_TEXT to form a usable input type; the phone class is used as it is.
            this.inputType = if (inputType == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) InputType.TYPE_CLASS_TEXT or inputType else inputType
        }

        // The text is set after the watcher is attached, so a preloaded number is formatted as
        // well.
        cell?.setData(data = data.data!!)

        cell?.findViewById<EditText>(R.id.dataEdit)?.requestFocus()

        findViewById<LinearLayout>(R.id.editContainer).addView(cell)

        // The delete button removes exactly this cell from the container, so it drops out of
        // getValues.
        cell?.onDeleteContact = {
            findViewById<LinearLayout>(R.id.editContainer).removeView(cell)
        }
    }
}
