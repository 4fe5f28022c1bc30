/*
 * An editable row holding one contact value and a delete button. type and customLabel keep the
 * field's type code and custom label for whoever reads the cell back. setData preloads the text,
 * and getData reads the live EditText, so it returns the user's edits rather than the preloaded
 * value.
 */
package com.weltevan.mic.ui.contact

import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.weltevan.mic.R

class ContactFieldEditCell(context: Context, val type: Int, val customLabel: String?) : RelativeLayout(context) {
    /**
     * Set by the owner; deletion does nothing while it is null.
     */
    var onDeleteContact: (() -> Unit)? = null

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.contact_field_edit_cell, this) as RelativeLayout
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        findViewById<ImageView>(R.id.deleteContact).setOnClickListener {
            onDeleteContact?.invoke()
        }
    }

    private var data = ""

    fun setData(data: String) {
        this.data = data
        findViewById<EditText>(R.id.dataEdit).setText(data)
    }

    fun getData(): String {
        return findViewById<EditText>(R.id.dataEdit).text.toString()
    }
}
