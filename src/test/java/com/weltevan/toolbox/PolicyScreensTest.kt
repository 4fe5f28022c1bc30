/*
 * Opens the subscription policy screen and checks that its label shows the
 * subscription_policy_with_trial string. It then taps the two link texts inside that label and
 * checks which screen each tap starts. Last, it opens the privacy screen on its own and checks
 * that its label holds the privacy string.
 */
package com.weltevan.toolbox

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.weltevan.toolbox.ui.PrivacyPolicyActivity
import com.weltevan.toolbox.ui.SubscriptionPolicyActivity
import com.weltevan.toolbox.ui.TermsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ToolboxTestApplication::class)
class PolicyScreensTest {

    /**
     * Clicks the one ClickableSpan that covers the first character of the first place where the
     * text appears in the label. single() fails the test when no span or more than one span covers
     * that character, and a text that is missing gives an index of -1.
     */
    private fun tapLink(label: TextView, text: String) {
        val spanned = label.text as Spanned
        val start = spanned.toString().indexOf(text)
        spanned.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(label)
    }

    @Test
    fun subscriptionPolicyLinksOpenThePrivacyPolicyAndTheTerms() {
        val activity = Robolectric.buildActivity(SubscriptionPolicyActivity::class.java).setup().get()
        val label = activity.findViewById<TextView>(R.id.paymentPolicy)
        assertEquals(activity.getString(R.string.subscription_policy_with_trial), label.text.toString())

        tapLink(label, "Privacy Policy")
        // nextStartedActivity removes the oldest intent that Robolectric recorded for the
        // activity, so each tap is checked against its own intent, in tap order.
        assertEquals(PrivacyPolicyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        tapLink(label, "Terms and Conditions")
        assertEquals(TermsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val privacy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        assertEquals(privacy.getString(R.string.privacy), privacy.findViewById<TextView>(R.id.privacyLabel).text.toString())
    }
}
