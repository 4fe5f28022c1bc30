/*
 * Shows one phone or email entry of a contact as a tappable row and starts an outgoing call when
 * it is tapped. The layout is inflated once on construction. updateAppearance then fills the
 * title, the underlined value text and the call icon from a CoreContactField and installs the
 * click handler, so the row does nothing when tapped until it has been called. A tap on a field
 * whose data equals the signed-in user's email or phone does nothing. Inside ContactInfoActivity,
 * a phone number judged too short to dial opens an area-code hint screen instead of calling.
 */
package com.weltevan.mic.ui.contact

import android.content.Context
import android.graphics.Paint
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.weltevan.mic.R
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.bl.voip.calling.MICCallEndpoint
import com.weltevan.mic.model.CoreContactField
import com.weltevan.mic.model.CoreContactFieldType
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.util.ValidationHelper

class ContactFieldCell(context: Context) : RelativeLayout(context) {
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.contact_field_cell, this) as RelativeLayout
    }

    /**
     * The underline style is applied on attach, once inflation has created the info view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<TextView>(R.id.info).apply {
            paint.apply {
                // Assigning flags replaces every paint flag, so anti-aliasing has to be switched
                // back on right after.
                flags = Paint.UNDERLINE_TEXT_FLAG
                isAntiAlias = true
                color = ContextCompat.getColor(context, R.color.blue)
            }
        }
    }

    fun updateAppearance(field: CoreContactField) {

        // The raw value of field.type is compared with the enum values; any other type leaves the
        // title and info text as they were.
        when (field.type) {
            CoreContactFieldType.PHONE.value -> {
                findViewById<TextView>(R.id.title).apply {
                    // getTypeLabel picks the label for the numeric type and uses customLabel for a
                    // custom type; the generic string is used when the result is null.
                    text =
                            ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                                context.resources,
                                field.phoneType,
                                field.customLabel
                            )
                                    ?: resources.getString(R.string.phone)
                }

                // Phone rows show the formatted number, while email rows below show the raw data.
                findViewById<TextView>(R.id.info).text = field.formattedData
            }

            CoreContactFieldType.EMAIL.value -> {
                findViewById<TextView>(R.id.title).apply {
                    text =
                            ContactsContract.CommonDataKinds.Email.getTypeLabel(
                                context.resources,
                                field.emailType,
                                field.customLabel
                            )
                                    ?: resources.getString(R.string.email)
                }

                findViewById<TextView>(R.id.info).text = field.data
            }
        }

        findViewById<ImageView>(R.id.icon).visibility =
                if (field.canCall)
                    View.VISIBLE
                else
                    View.GONE

        // Each call sets a new listener that replaces the earlier one, so binding the row again
        // does not stack handlers.
        findViewById<RelativeLayout>(R.id.cell).setOnClickListener {
            if (field.data != UserService.authorizedUser?.email &&
                    field.data != UserService.authorizedUser?.phone &&
                    field.canCall
            ) {
                if (context is ContactInfoActivity)
                    if (field.fieldType == CoreContactFieldType.PHONE) {
                        if (ValidationHelper.isPhoneNumberTooShortToDial(field.data!!)) {
                            // The hint only appears when the host is ContactInfoActivity; in any
                            // other context a short number goes straight to createOutgoingCall.
                            AddAreaCodeHintActivity.startActivity(context, ContactsService.EDIT_CONTACT_AREACODE)
                            return@setOnClickListener
                        }
                    }

                MICCallEndpoint.createOutgoingCall(field, context)
            }
        }
    }
}
