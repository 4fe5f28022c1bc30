/*
 * Shows one of two policy texts on a settings screen and reports toolbar back taps to whoever
 * subscribes. After inflation, the toolbar's navigation click feeds a subject, and
 * backButtonPressed() exposes that subject. setPolicyType sets the title from the enum's display
 * name. It then fills the body with a SpannableString built from a string resource and per-type
 * highlight arrays. Only the privacy branch adds a tappable span and a link movement method.
 */
package com.weltevan.streaming.modules.settings.account_settings.policies

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.weltevan.streaming.R
import com.weltevan.streaming.modules.common.TrackablePresentable
import com.weltevan.toolbox.util.FontUtils

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PoliciesView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), PoliciesInteractor.PoliciesPresenter, TrackablePresentable {

    /**
     * A PublishSubject delivers only to observers subscribed at the moment of emission, so a back
     * tap made before anyone subscribes is dropped.
     */
    private val backButtonPressedSubject: PublishSubject<Any> = PublishSubject.create()

    /**
     * Runs once the child views have been inflated, so the toolbar lookup can find its child; in
     * the constructor the children do not exist yet.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            backButtonPressedSubject.onNext(Unit)
        }
    }

    override fun setPolicyType(type: PolicyType) {
        findViewById<TextView>(R.id.tvTitle).text = type.toString()
        when(type) {
            PolicyType.Privacy -> {
                val label = context.getString(R.string.privacy)
                val spannableLabel = SpannableString(label)

                // The three calls pass the same font and colour and differ only in which string
                // array supplies the substrings; each one works on spannableLabel while searching
                // the plain label text.
                FontUtils.highlightStrings(spannableLabel, label, resources.getStringArray(R.array.policy_level_one_highlight), R.font.apercu_bold, android.R.color.white, context) // First level highlights
                FontUtils.highlightStrings(spannableLabel, label, resources.getStringArray(R.array.policy_level_two_highlight), R.font.apercu_bold, android.R.color.white, context) // Second level highlights
                FontUtils.highlightStrings(spannableLabel, label, resources.getStringArray(R.array.policy_level_three_highlight), R.font.apercu_bold, android.R.color.white, context) // Third level highlights

                val links = arrayOf("info@streaming-app.example") // hyperlinks
                // Each link text is located by its first occurrence in the label, and the span
                // runs from that index to index plus length, so a later repeat of the same text
                // gets no span.
                for(text: String in links) {
                    val startIndexOfLink = label.indexOf(text)
                    val endIndexOfLink = startIndexOfLink + text.length
                    FontUtils.updateHighlightLabels(context, R.color.links_color, spannableLabel, startIndexOfLink, endIndexOfLink) {
                        when (text) {
                            "info@streaming-app.example" -> {
                                // Open a mail chooser addressed to the contact address
                                val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@streaming-app.example", null))
                                // ACTION_SENDTO with a mailto URI limits the chooser to apps that
                                // handle mail.
                                context.startActivity(Intent.createChooser(emailIntent, ""))
                            }
                        }
                    }
                }
                // LinkMovementMethod makes the TextView pass taps on to clickable spans in its
                // text; the terms branch does not set it.
                findViewById<TextView>(R.id.policyLabel).movementMethod = LinkMovementMethod.getInstance()
                findViewById<TextView>(R.id.policyLabel).text = spannableLabel
            }
            PolicyType.TermsOfService -> {
                val label = context.getString(com.weltevan.toolbox.R.string.terms)
                val spannableLabel = SpannableString(label)

                FontUtils.highlightStrings(spannableLabel, label, resources.getStringArray(R.array.terms_level_one_highlight), R.font.apercu_bold, android.R.color.white, context) // First level highlights
                FontUtils.highlightStrings(spannableLabel, label, resources.getStringArray(R.array.terms_level_two_highlight), R.font.apercu_bold, android.R.color.white, context) // Second level highlights

                findViewById<TextView>(R.id.policyLabel).text = spannableLabel
            }
        }
    }

    override val trackingScreenId: String get() = "ms_settings_policies"

    /**
     * Returns the subject itself typed as an Observable, so every subscriber shares the same
     * stream of taps.
     */
    override fun backButtonPressed(): Observable<Any> = backButtonPressedSubject
}
