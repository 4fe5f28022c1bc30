/*
 * Shows the terms of service text with two levels of phrase highlighting. Each highlight array is
 * applied to the same SpannableString with its own font and color: level one in light blue and
 * level two in gray. Unlike the other policy screens, this one adds no clickable ranges and sets
 * no movement method; it only styles and displays the text.
 */
package com.weltevan.toolbox.ui

import android.os.Bundle
import android.text.SpannableString
import android.widget.TextView
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.R
import com.weltevan.toolbox.util.FontUtils

class TermsActivity : BaseActivity() {

    override fun getTrackingScreenID(): String
        = "terms_of_service"
    
    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terms)

        val text = getString(R.string.terms)
        val termsSpan = SpannableString(text)

        // Highlight the listed phrases with their fonts and colors
        FontUtils.highlightStrings(
            termsSpan,
            text,
            resources.getStringArray(R.array.terms_level_one_highlight),
            R.font.apercu_regular,
            R.color.light_blue_1,
            this
        )
        FontUtils.highlightStrings(
            termsSpan,
            text,
            resources.getStringArray(R.array.terms_level_two_highlight),
            R.font.apercu_regular,
            R.color.gray,
            this
        )

        findViewById<TextView>(R.id.termsLabel).text = termsSpan
    }
}
