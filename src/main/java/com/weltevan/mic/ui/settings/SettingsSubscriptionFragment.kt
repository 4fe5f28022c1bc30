/*
 * Subscription status page. It renders from SubscriptionService on onStart and again whenever the
 * Otto bus delivers a status-update event, and it stays registered only from onStart to onStop.
 * Each status sets the status label, the cancel-instructions label and the subscribe or renew
 * button. For active subscriptions it builds a message that depends on the provider, with the date
 * and the provider's place to manage the subscription highlighted. The header's back action closes
 * the host activity, and the content view swallows touches.
 */
package com.weltevan.mic.ui.settings

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltevan.mic.R
import com.weltevan.mic.bl.expired.ExpiredSubscriptionHelper
import com.weltevan.toolbox.BaseFragment
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.model.Subscription
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils
import com.weltevan.toolbox.util.FormattingService
import com.weltevan.toolbox.widget.Header
import com.squareup.otto.Subscribe

class SettingsSubscriptionFragment : BaseFragment(), Header.OnHeaderClickListener {

    override fun onSkip() {
    }

    /**
     * Back closes the whole hosting activity rather than just removing this fragment.
     */
    override fun onBack() {
        activity?.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.settings_subscription, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Safe calls are redundant here because view is non-null, but they keep a missing header
        // id from throwing.
        view?.findViewById<Header>(R.id.headerView)?.setOnHeaderClickListener(this)
        // Consumes every touch on the content view, so touches never reach views layered beneath
        // it.
        view?.findViewById<RelativeLayout>(R.id.contentView)?.setOnTouchListener { v, event ->
            return@setOnTouchListener true
        }
        view.findViewById<Button>(R.id.subscribeButton)?.setOnClickListener({
            ExpiredSubscriptionHelper.showSubscriptionFlow(true)
        })
        TrackingService.sharedInstance.trackScreenAppearance("mic_settings_registration_subscription")
    }

    override fun onStart() {
        super.onStart()

        // Registration is paired with the unregister in onStop, so events arrive only while the
        // fragment is started.
        BusProvider.bus.register(this)
        updateUI()
    }

    private fun updateUI() {

        val status = SubscriptionService.sharedInstance.subscriptionStatus
        when(status) {
            Subscription.Status.EMPTY, Subscription.Status.UN_SUBSCRIBED  -> {
                // inactive
                view?.findViewById<TextView>(R.id.statusLabel)?.text = getString(R.string.inactive)
                view?.findViewById<TextView>(R.id.cancelInstructionsLabel)?.visibility = View.GONE
                view?.findViewById<Button>(R.id.subscribeButton)?.visibility = View.VISIBLE
            }
            Subscription.Status.EXPIRED -> {
                view?.findViewById<TextView>(R.id.statusLabel)?.text = getString(R.string.expired)
                view?.findViewById<Button>(R.id.subscribeButton)?.text = getString(R.string.renew)
                view?.findViewById<TextView>(R.id.cancelInstructionsLabel)?.visibility = View.GONE
                view?.findViewById<Button>(R.id.subscribeButton)?.visibility = View.VISIBLE
            }
            // SUBSCRIBED_AND_EXPIRED is still shown as active, with no subscribe button.
            Subscription.Status.SUBSCRIBED, Subscription.Status.SUBSCRIBED_AND_EXPIRED -> {
                // active
                view?.findViewById<TextView>(R.id.statusLabel)?.text = getString(R.string.active)

                val provider = SubscriptionService.sharedInstance.subscriptionProvider
                val expiresDate = SubscriptionService.sharedInstance.subscriptionExpirationDate

                // Without both a provider and an expiry date, the instructions label is left as it
                // was, and only the button is hidden.
                if(provider != null && expiresDate != null) {
                    view?.findViewById<TextView>(R.id.cancelInstructionsLabel)?.visibility = View.VISIBLE

                    val formatedExpiresDate = FormattingService.shortDateFormatter(expiresDate.getTime())
                    var messageText = ""
                    // Highlight list: the formatted date always comes first, and STRIPE, APPLE and
                    // GOOGLE each add the phrase that names where to cancel or manage the
                    // subscription.
                    val subrings = arrayListOf<String>()
                    subrings.add(formatedExpiresDate)

                    when(provider) {
                        Subscription.ProviderEnum.STRIPE -> {
                            messageText = "Your subscription automatically renews on " + formatedExpiresDate + ". To cancel you subscription please contact SonicCloud.";
                            subrings.add("SonicCloud")
                        }
                        Subscription.ProviderEnum.APPLE -> {
                            messageText = "Your subscription automatically renews on " + formatedExpiresDate + ". You can view, change, manage your subscriptions through your iTunes account settings.";
                            subrings.add("iTunes account settings");
                        }
                        Subscription.ProviderEnum.GOOGLE -> {
                            messageText = "Your subscription automatically renews on " + formatedExpiresDate + ". You can cancel your subscription on Google Play.";
                            subrings.add("Google Play")
                        }
                        // These providers get only the expiry sentence, with just the date
                        // highlighted. Providers that reach the else branch leave messageText
                        // empty.
                        Subscription.ProviderEnum.UNKNOWN, Subscription.ProviderEnum.SONICCLOUD, Subscription.ProviderEnum.TEST -> {
                            messageText = "Your subscription expires on " + formatedExpiresDate + ".";
                        }
                        else -> {
                        }
                    }

                    val message = SpannableString(messageText)
                    // Each entry in subrings is matched within messageText and styled with the
                    // regular font in gray. The label is then given message.
                    FontUtils.highlightStrings(message, messageText, subrings.toTypedArray(), R.font.apercu_regular, R.color.gray, requireContext())

                    view?.findViewById<TextView>(R.id.cancelInstructionsLabel)?.text = message
                }

                view?.findViewById<Button>(R.id.subscribeButton)?.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    @Subscribe
    fun receiveSubscriptionEvent(event: SubscriptionService.SubscriptionServiceDidUpdateSubscriptionStatusNotification) {
        updateUI()
    }

    override fun onStop() {

        // Unregisters before super.onStop, so no event can trigger updateUI once the fragment
        // stops.
        BusProvider.bus.unregister(this)

        super.onStop()
    }
}
