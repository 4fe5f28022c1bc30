/*
 * Renders the subscription settings screen and serves as its presenter. setSubscriptionInfo
 * switches the status label, the subscribe button and the cancel instructions on the subscription
 * status. The two Observable methods hand the toolbar back tap and subscribe clicks to the
 * interactor. For active subscriptions, the provider and expiry are read from a shared service
 * instance rather than from the passed info.
 */
package com.weltevan.streaming.modules.settings.account_settings.subscription

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.jakewharton.rxbinding2.view.RxView
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.subscription.SubscriptionInfo
import com.weltevan.streaming.modules.common.TrackablePresentable
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import com.weltevan.toolbox.model.Subscription
import com.weltevan.toolbox.util.FontUtils
import com.weltevan.toolbox.util.FormattingService
import com.weltevan.toolbox.util.KeyboardUtil
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SubscriptionSettingsView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):
    LinearLayout(context, attrs, defStyle),
    SubscriptionSettingsInteractor.SubscriptionSettingsPresenter,
    TrackablePresentable
{
    // PublishSubject keeps nothing, so a back tap made before the interactor subscribes is
    // dropped.
    private val backButtonSubject = PublishSubject.create<Any>()

    override fun onFinishInflate() {
        super.onFinishInflate()

        // This is done after inflation because the toolbar child exists only then. The keyboard is
        // hidden before the back event is emitted.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            KeyboardUtil.hideSoftKeyboard(context)
            backButtonSubject.onNext(Unit)
        }
    }

    override fun setSubscriptionInfo(subscriptionInfo: SubscriptionInfo) {
        when (subscriptionInfo.status) {
            // Inactive states hide the cancel instructions and show the subscribe button.
            Subscription.Status.EMPTY, Subscription.Status.UN_SUBSCRIBED -> {
                findViewById<TextView>(R.id.statusLabel).text = context.getString(R.string.ms_settings_subscription_status_inactive)

                findViewById<TextView>(R.id.cancelInstructionsLabel).visibility = View.GONE
                findViewById<Button>(R.id.subscribeButton).visibility = View.VISIBLE
            }

            // Same as the inactive case, but the status says expired and the button is relabelled
            // to renew.
            Subscription.Status.EXPIRED -> {
                findViewById<TextView>(R.id.statusLabel).text = context.getString(R.string.ms_settings_subscription_status_expired)

                findViewById<Button>(R.id.subscribeButton).text = context.getString(R.string.ms_settings_subscription_action_renew)

                findViewById<TextView>(R.id.cancelInstructionsLabel).visibility = View.GONE
                findViewById<Button>(R.id.subscribeButton).visibility = View.VISIBLE
            }

            // Active states hide the subscribe button; SUBSCRIBED_AND_EXPIRED is treated as active
            // here.
            Subscription.Status.SUBSCRIBED, Subscription.Status.SUBSCRIBED_AND_EXPIRED -> {
                findViewById<TextView>(R.id.statusLabel).text = context.getString(R.string.ms_settings_subscription_status_active)

                // Provider and expiry come from the toolbox SubscriptionService singleton, not
                // from subscriptionInfo.
                val subscriptionProvider = SubscriptionService.sharedInstance.subscriptionProvider
                val subscriptionExpirationDate = SubscriptionService.sharedInstance.subscriptionExpirationDate

                // If either value is null, the instructions label keeps whatever visibility and
                // text it had before.
                if (subscriptionProvider != null && subscriptionExpirationDate != null) {
                    findViewById<TextView>(R.id.cancelInstructionsLabel).visibility = View.VISIBLE

                    val dateString = FormattingService.shortDateFormatter(subscriptionExpirationDate.time)
                    // The expiration date and the provider name are shown in bold
                    val highlightStrings = arrayListOf(dateString)

                    // Each case fills a localized template with the date and adds its provider's
                    // name to the bold list. For example, GOOGLE yields a highlightStrings list of
                    // the date followed by the literal store name. Unlisted providers give empty
                    // text.
                    val instructions = when (subscriptionProvider) {
                        Subscription.ProviderEnum.UNKNOWN,
                        Subscription.ProviderEnum.SONICCLOUD,
                        Subscription.ProviderEnum.TEST -> {
                            context.getString(R.string.ms_settings_subscription_cancel_instructions_default, dateString)
                        }

                        Subscription.ProviderEnum.APPLE -> {
                            val text = context.getString(R.string.ms_settings_subscription_cancel_instructions_apple, dateString)
                            highlightStrings.add(context.getString(R.string.ms_settings_subscription_cancel_instructions_itunes_account))
                            text
                        }

                        Subscription.ProviderEnum.GOOGLE -> {
                            val text = context.getString(R.string.ms_settings_subscription_cancel_instructions_google, dateString)
                            highlightStrings.add("Google Play")
                            text
                        }

                        Subscription.ProviderEnum.STRIPE -> {
                            val text = context.getString(R.string.ms_settings_subscription_cancel_instructions_stripe, dateString)
                            highlightStrings.add("SonicCloud")
                            text
                        }

                        else -> ""
                    }

                    val spannableString = SpannableString(instructions)
                    // FontUtils gets the span with its source text, the phrases, a bold font and
                    // white; that same span object is then set as the label text.
                    FontUtils.highlightStrings(spannableString, instructions, highlightStrings.toTypedArray(), R.font.apercu_bold, android.R.color.white, context)

                    findViewById<TextView>(R.id.cancelInstructionsLabel).text = spannableString
                }

                findViewById<Button>(R.id.subscribeButton).visibility = View.GONE
            }
        }
    }

    // Returns the subject itself, so every subscriber shares the same back events.
    override fun backButtonPressed(): Observable<Any> = backButtonSubject
    // Each call creates a new click stream. RxView sets the button's click listener on subscribe,
    // so a second subscriber replaces the first one's listener.
    override fun subscribeButtonPressed(): Observable<Any> = RxView.clicks(findViewById<Button>(R.id.subscribeButton))

    // Fixed screen id returned for TrackablePresentable.
    override val trackingScreenId: String get() = "ms_settings_subscription"
}
