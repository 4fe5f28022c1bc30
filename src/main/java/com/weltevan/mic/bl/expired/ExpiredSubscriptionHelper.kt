/*
 * Runs the expired-subscription flow. A companion entry point keeps one shared helper, records
 * when the screen was last shown and opens it. The helper listens on the Otto bus for
 * ExpiredSubscribeEvent messages that carry the pressed button and its activity. Subscribe and
 * restore first check Play services and show a wait indicator, then call the subscription service.
 * On success they open the success screen; otherwise they log and may alert. The 'no thanks' and
 * success handlers finish the activity and run the stored completion callback. The listener is
 * registered in the constructor and stays registered until cleanup is called.
 */
package com.weltevan.mic.bl.expired

import com.weltevan.mic.ui.subscription.SubscriptionExpiredActivity
import com.weltevan.mic.ui.subscription.SubscriptionSuccessActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserFlags
import com.weltevan.toolbox.UserFlagsEnum
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionServiceError
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

import java.text.SimpleDateFormat
import java.util.Date

class ExpiredSubscriptionHelper {

    private var showModally: Boolean = true
    /**
     * Set by each companion showSubscriptionFlow call, which replaces it, possibly with null. It
     * is invoked only by the 'no thanks' and success handlers, after they finish the activity.
     */
    private var completion: (() -> Unit)? = null

    enum class ExpiredSubscribeHandler {
        SubscribeHandler,
        NoThanksHandler,
        RestoreHandler,
        SuccessHandler
    }

    /**
     * The handler selects the branch in the listener. The activity is used for the wait indicator,
     * alerts, starting the success screen and finishing.
     */
    class ExpiredSubscribeEvent (handler: ExpiredSubscribeHandler, activity: BaseActivity) {
        var handler = handler
            private set
        var activity = activity
            private set
    }

    private
    val subscribeListener = object {

        @Subscribe
        fun receiveExpiredSubscribeEvent(event: ExpiredSubscribeEvent) {
            when (event.handler) {
                ExpiredSubscribeHandler.SubscribeHandler -> {
                    Logger.d(TAG, "Subscribing from expired subscription flow...")
                    ExpiredSubscriptionTracking(ExpiredSubscriptionTracking.Event.SUBSCRIBE_BUTTON_PRESSED).track()
                    ToolApplication.app.startWait(event.activity)
                    // The wait started just above is ended before returning, so it does not stay
                    // shown when Play services are unavailable.
                    if (SubscriptionService.sharedInstance.checkPlayServices(event.activity) == false) {
                        Logger.d(TAG, "Play services is unavailable...")
                        ToolApplication.app.endWait()
                        return
                    }

                    // The callback ends the wait before anything else. A null error counts as
                    // success. A cancelled purchase shows an alert with the error's own text,
                    // unlike the fixed messages in the other branches.
                    SubscriptionService.sharedInstance.buySubscription(event.activity) { err ->
                        ToolApplication.app.endWait()
                        if (err == null) {
                            Logger.d(TAG, "Subscribing from expired subscription flow... Done")
                            successHandler(event.activity)
                        } else if (err == SubscriptionServiceError.PurchaseCancelled) {
                            Logger.d(TAG, "Subscribing from expired subscription flow... Cancelled")
                            ToolApplication.app.alert(event.activity, "Error", err.toString())
                        } else if (err == SubscriptionServiceError.ReceiptNotFound) {
                            Logger.d(TAG, "Subscribing from expired subscription flow... Failed: receipt not found")
                            ToolApplication.app.alert(event.activity, "Error", "Receipt not found.")
                        } else {
                            Logger.d(TAG, "Subscribing from expired subscription flow... Failed: $err")
                            ToolApplication.app.alert(event.activity, "Error", "Failed to buy monthly subscription, please try again later.")
                        }
                    }
                }
                ExpiredSubscribeHandler.NoThanksHandler -> {
                    Logger.d(TAG, "Expired subscription screen was closed by 'no thanks' button")
                    ExpiredSubscriptionTracking(ExpiredSubscriptionTracking.Event.DECLINE_BUTTON_PRESSED).track()
                    event.activity.finish()
                    // Runs only after the activity is finished, and does nothing when the caller
                    // gave no callback.
                    completion?.invoke()
                }
                ExpiredSubscribeHandler.RestoreHandler -> {
                    Logger.d(TAG, "Restoring from expired subscription flow...")
                    ExpiredSubscriptionTracking(ExpiredSubscriptionTracking.Event.RESTORE_BUTTON_PRESSED).track()
                    ToolApplication.app.startWait(event.activity)

                    if (SubscriptionService.sharedInstance.checkPlayServices(event.activity) == false) {
                        Logger.d(TAG, "Play services is unavailable...")
                        ToolApplication.app.endWait()
                        return
                    }

                    // Unlike subscribing, a cancelled restore and an already existing subscription
                    // are only logged, with no alert.
                    SubscriptionService.sharedInstance.restoreSubscription { err ->
                        ToolApplication.app.endWait()
                        if (err == null) {
                            Logger.d(TAG, "Restoring from expired subscription flow... Done")
                            successHandler(event.activity)
                        } else if (err == SubscriptionServiceError.PurchaseCancelled) {
                            Logger.d(TAG, "Restoring from expired subscription flow... Cancelled")
                        } else if (err == SubscriptionServiceError.ReceiptNotFound) {
                            Logger.d(TAG, "Restoring from expired subscription flow... Failed: receipt not found")
                            ToolApplication.app.alert(event.activity, "Error", "Receipt not found.")
                        } else if (err == SubscriptionServiceError.InvalidSubscription) {
                            Logger.d(TAG, "Restoring from expired subscription flow... Failed: invalid subscription")
                            ToolApplication.app.alert(event.activity, "Error", "Active subscription wasn't found.")
                        } else if (err == SubscriptionServiceError.SubscriptionExist) {
                            Logger.d(TAG, "Restoring from expired subscription flow... Failed: Subscription already exists")
                        } else {
                            Logger.d(TAG, "Restoring from expired subscription flow... Failed: $err")
                            ToolApplication.app.alert(event.activity, "Error", "Failed to restore purchases, please try again later.")
                        }
                    }
                }

                ExpiredSubscribeHandler.SuccessHandler -> {
                    event.activity.finish()
                    completion?.invoke()
                }
            }
        }
    }

    /**
     * Registration happens at construction, so the helper receives events from the moment it
     * exists until cleanup unregisters it.
     */
    init {
        BusProvider.getBus().register(subscribeListener)
    }

    internal fun successHandler(activity: BaseActivity) {
        SubscriptionSuccessActivity.startActivity(activity)
        activity.finish()
    }

    fun cleanup() {
        BusProvider.getBus().unregister(subscribeListener)
    }

    /**
     * Storing the current time first is what makes shouldShowSubscriptionFlow return false for the
     * rest of that day.
     */
    private fun showSubscriptionFlow() {
        Logger.d(TAG, "Displaying subscription flow...")
        UserFlags(UserFlagsEnum.EXPIRED_SUBSCRIPTION_LAST_SHOWN_DATE).set(System.currentTimeMillis())
        showSubscriptionScreen()
    }

    private fun showSubscriptionScreen() {
        SubscriptionExpiredActivity.startActivity()
    }

    companion object {

        const val TAG = "ExpiredSubHelper"

        /**
         * Created on first use by showSubscriptionFlow and reused afterwards, so repeated calls
         * through the companion register only one listener.
         */
        private var instance: ExpiredSubscriptionHelper? = null

        private fun isToday(time: Long): Boolean = isThisTime(time, "yyyy-MM-dd")

        /**
         * Compares the two instants by their formatted text in the default time zone. With
         * "yyyy-MM-dd", 09:00 and 22:00 on the same date match, while 23:59 and 00:01 the next day
         * do not.
         */
        private fun isThisTime(time: Long, format: String): Boolean {
            val date = Date(time)
            val sdf = SimpleDateFormat(format)
            return sdf.format(date) == sdf.format(Date())
        }

        /**
         * True only when the service reports no subscription and the screen was either never shown
         * or last shown on a different date than today.
         */
        val shouldShowSubscriptionFlow: Boolean
            get() {
                var subscribed = SubscriptionService.sharedInstance.isSubscribed()
                val lastDate = UserFlags(UserFlagsEnum.EXPIRED_SUBSCRIPTION_LAST_SHOWN_DATE).getValue()
                return !subscribed && (lastDate == null || !isToday(lastDate))
            }

        /**
         * Creates the helper if needed, then overwrites its flag and callback with this call's
         * arguments before showing the flow.
         */
        fun showSubscriptionFlow(showModally: Boolean = true, completion: (() -> Unit)? = null) {
            Logger.d(TAG, "Displaying subscription flow modally = $showModally")
            if (instance == null)
                instance = ExpiredSubscriptionHelper()
            instance?.showModally = showModally
            instance?.completion = completion
            instance?.showSubscriptionFlow()
        }
    }
}
