/*
 * Lets an implementer toggle its placeholder label; hiding uses GONE, so the label takes no layout
 * space.
 */
package com.weltevan.streaming.modules.common

import android.view.View
import android.widget.TextView

interface PlaceholderPresentable {

    val placeholderLabel: TextView

    fun showPlaceholder() { placeholderLabel.visibility = View.VISIBLE }

    fun hidePlaceholder() { placeholderLabel.visibility = View.GONE }
}
