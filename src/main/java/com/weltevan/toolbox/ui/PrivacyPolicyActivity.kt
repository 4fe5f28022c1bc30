/*
 * Builds the privacy policy screen from one string resource, styles it, and makes the contact
 * email label tappable. Three highlight passes style the same SpannableString, each with its own
 * phrase array, font and color. The email label then gets a clickable range that opens a mail
 * chooser. The span goes into the privacyLabel TextView only after all styling is done.
 */
package com.weltevan.toolbox.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.R
import com.weltevan.toolbox.util.FontUtils

class PrivacyPolicyActivity : BaseActivity() {
    override fun getTrackingScreenID(): String
        = "privacy_policy"

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_policy_layout)

        val text = getString(R.string.privacy)
        val privacySpan = SpannableString(text)
        FontUtils.highlightStrings(
            privacySpan,
            text,
            resources.getStringArray(R.array.policy_level_one_highlight),
            R.font.apercu_regular,
            R.color.light_blue_1,
            this
        )
        FontUtils.highlightStrings(
            privacySpan,
            text,
            resources.getStringArray(R.array.policy_level_two_highlight),
            R.font.apercu_regular,
            R.color.gray,
            this
        )
        FontUtils.highlightStrings(
            privacySpan,
            text,
            resources.getStringArray(R.array.policy_level_three_highlight),
            R.font.giorgio_sans_bold,
            R.color.gray,
            this
        )

        arrayOf("info@acmeaudio.example").forEach { label ->
            val index = text.indexOf(label)
            // The clickable range runs from the label's index to index plus the label's length, so
            // it covers exactly the label's characters in the text.
            FontUtils.updateHighlightLabels(this, R.color.light_blue_1, privacySpan, index, index + label.length) {
                if (label == "info@acmeaudio.example") {
                    // ACTION_SENDTO with a mailto Uri targets apps that handle mail and uses the
                    // label as the recipient.
                    val intent = Intent(
                        Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", label, null)
                    )
                    // The chooser is given an empty title.
                    startActivity(Intent.createChooser(intent, ""))
                }
            }
        }

        // LinkMovementMethod is what lets taps on the clickable span reach its callback.
        findViewById<TextView>(R.id.privacyLabel).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.privacyLabel).text = privacySpan
    }
}
