/*
 * A dial-pad key that inflates its layout and sets its letter and number labels from the letter
 * and number XML attributes.
 */
package com.weltevan.mic.ui.dialer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.weltevan.mic.R

class DialPadButton(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.dialpad_button, this)
        val array = context.obtainStyledAttributes(attrs, R.styleable.DialPadButton)
        val letter = array.getString(R.styleable.DialPadButton_letter)
        val number = array.getString(R.styleable.DialPadButton_number)
        findViewById<TextView>(R.id.letter).text = letter
        findViewById<TextView>(R.id.number).text = number
        // Recycled only after both attribute values have been read.
        array.recycle()
    }
}
