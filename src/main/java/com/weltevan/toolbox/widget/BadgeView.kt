/*
 * Inflates a badge layout into itself and shows a count label. The label is hidden for zero or
 * negative values and replaced by a string resource above 99.
 */
package com.weltevan.toolbox.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltevan.toolbox.R

class BadgeView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.badge_view, this)
    }

    fun setBadgeValue(newValue: Int) {
        if (newValue > 0) {
            findViewById<TextView>(R.id.badgeLabel).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.badgeLabel).visibility = View.GONE
        }
        // For example, 150 shows the ninety_nine string, 42 shows "42" and 0 sets "0" on a label
        // that is already hidden.
        if (newValue > 99) {
            findViewById<TextView>(R.id.badgeLabel).text = context.getString(R.string.ninety_nine)
        } else {
            findViewById<TextView>(R.id.badgeLabel).text = newValue.toString()
        }
    }
}
