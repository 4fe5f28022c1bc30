package com.weltevan.toolbox.widget

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.weltevan.toolbox.R
import com.weltevan.toolbox.ui.PrivacyPolicyActivity
import com.weltevan.toolbox.ui.TermsActivity
import com.weltevan.toolbox.util.FontUtils

/**
 * A text label whose clickable spans (links to the policies) react to taps. It shows the sign-up
 * policy sentence, "Privacy Policy" and "Terms and Conditions" linking to their screens.
 */
class PolicyLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        movementMethod = LinkMovementMethod.getInstance()
        val text = context.getString(R.string.signup_policy)
        val termsSpan = SpannableString(text)
        arrayOf("Privacy Policy" to PrivacyPolicyActivity::class.java, "Terms and Conditions" to TermsActivity::class.java).forEach { (label, screen) ->
            val index = text.indexOf(label)
            FontUtils.updateHighlightLabels(context, R.color.terms_color, termsSpan, index, index + label.length) {
                context.startActivity(Intent(context, screen))
            }
        }
        setText(termsSpan)
    }
}
