/*
 * Shows the subscription payment policy text and turns its "Privacy Policy" and "Terms and
 * Conditions" phrases into links. A feature flag chooses between the with-trial and without-trial
 * wording. Each phrase is found in the chosen string and given a clickable, colored range. Tapping
 * a range starts PrivacyPolicyActivity or TermsActivity.
 */
package com.weltevan.toolbox.ui

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.R
import com.weltevan.toolbox.configuration.FeatureFlag
import com.weltevan.toolbox.util.FontUtils

class SubscriptionPolicyActivity : BaseActivity() {
    
    override fun getTrackingScreenID(): String
        = "payment_policy"

    /**
     * This screen hides the status bar, while the privacy and terms screens keep it shown.
     */
    override fun prefersStatusBarHidden(): Boolean {
        return true
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terms_conditions)

        // Build the text with the links
        val paymentPolicyStringId = if (FeatureFlag.FREE_TRAIL_WITHOUT_SUBSCRIPTION.isEnabled())
            // When FREE_TRAIL_WITHOUT_SUBSCRIPTION is enabled, the without-trial text is used;
            // otherwise the with-trial text is used.
            R.string.subscription_policy_without_trial
        else
            R.string.subscription_policy_with_trial
        val text = getString(paymentPolicyStringId)
        val termsSpan = SpannableString(text)
        arrayOf("Privacy Policy", "Terms and Conditions").forEach { label ->
            val index = text.indexOf(label)
            FontUtils.updateHighlightLabels(this, R.color.terms_color, termsSpan, index, index + label.length) {
                // The branches match the same literals as the array above, so renaming a label
                // means changing both places.
                when (label) {
                    "Privacy Policy" -> {
                        startActivity(Intent(this, PrivacyPolicyActivity::class.java))
                    }
                    "Terms and Conditions" -> {
                        startActivity(Intent(this, TermsActivity::class.java))
                    }
                }
            }
        }

        // The link movement method lets the TextView pass taps to the clickable spans.
        findViewById<TextView>(R.id.paymentPolicy).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.paymentPolicy).text = termsSpan
    }
}
