/*
 * Drives the subscription purchase flow between screens over the Otto event bus. Each instance
 * registers a listener when it is constructed. That listener reacts to SubscribeEvent posts for
 * purchase, start, no-thanks and restore, and reports them to eventHandler and to the stored
 * SubscriptionHandler. showSubscriptionFlow stores the handler and opens a status-check screen
 * with a one-shot listener that routes its outcome to the success screen, the subscription screen
 * or the handler. Call cleanup when done, or the instance stays registered and keeps reacting to
 * events.
 */
package com.weltevan.hatool.bl.assessment.subscription

import com.weltevan.hatool.ui.subscription.SubscriptionActivity
import com.weltevan.hatool.ui.subscription.SubscriptionCheckStatusActivity
import com.weltevan.hatool.ui.subscription.SuccessBullActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.configuration.FeatureFlag
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionServiceError
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.ToastUtils
import com.squareup.otto.Subscribe

class SubscriptionHelper {
    /**
     * Assigned only by showSubscriptionFlow when the feature flag is off. Calls through it do
     * nothing while it is null.
     */
    var handler: SubscriptionHandler? = null

    /**
     * On a NEXT outcome this picks the success screen when true and the subscription screen when
     * false.
     */
    var showSuccess = true
    var cancelTitle: String? = null
    var eventHandler: ((SubscriptionHelperEvent) -> Unit)? = null
    var checkSubscription = true
    /**
     * Returns null without doing anything when no handler has been stored.
     */
    val internalSubscriptionHandler: () -> Unit? = {
        handler?.subscriptionHandler()
    }

    /**
     * Kept in a field so that cleanup unregisters the same object that init registered.
     */
    private val subscribeListener = object {
        @Subscribe
        fun receiveSubscribeEvent(event: SubscribeEvent) {
            when (event.handler) {
                SubscribeHandler.SubscribeHandler -> {
                    eventHandler?.invoke(SubscriptionHelperEvent.PURCHASE)
                    // On success the handler is told and the activity closes. On an error a toast
                    // shows and the activity stays open. If Play services are missing, subscribe
                    // never calls back, so neither branch runs.
                    subscribe(event.activity) {
                        if (it == null) {
                            internalSubscriptionHandler()
                            event.activity.finish()
                        } else {
                            ToastUtils.showError(
                                it.toString(),
                                ToolApplication.app)
                        }
                    }
                }
                SubscribeHandler.StartSubscribeHandler -> {
                    // Opens on the app's current activity rather than event.activity, passing
                    // cancelTitle through.
                    SubscriptionActivity.startActivity(ToolApplication.app.currentActivity, cancelTitle)
                }
                SubscribeHandler.NoThanksHandler -> {
                    eventHandler?.invoke(SubscriptionHelperEvent.NO_THANKS)
                    handler?.skipHandler()
                    event.activity.finish()
                }
                SubscribeHandler.RestoreHandler -> {
                    eventHandler?.invoke(SubscriptionHelperEvent.RESTORE)
                    // Restore errors are dropped silently, and the activity is not finished in
                    // either case.
                    restore(event.activity) {
                        if (it == null) {
                            internalSubscriptionHandler()
                        }
                    }
                }
            }
        }
    }

    /**
     * Every live instance receives every SubscribeEvent posted until cleanup. Two instances
     * registered at once would both react to the same post.
     */
    init {
        BusProvider.bus.register(subscribeListener)
    }

    fun cleanup() {
        BusProvider.bus.unregister(subscribeListener)
    }

    interface SubscriptionHandler {
        fun subscriptionHandler()
        fun skipHandler()
    }

    fun showSubscriptionFlow(handler: SubscriptionHandler) {
        if (!FeatureFlag.FREE_TRAIL_WITHOUT_SUBSCRIPTION.isEnabled()) {
            this.handler = handler
            // No handler is invoked until this listener receives an event.
            SubscriptionCheckStatusActivity.startActivity(object {
                @Subscribe
                fun onEvent(event: SubscriptionShowFlow) {
                    // Unregisters on its first event, so each showSubscriptionFlow call handles
                    // exactly one outcome.
                    BusProvider.bus.unregister(this)
                    when (event) {
                        SubscriptionShowFlow.NEXT -> {
                            if (showSuccess) {
                                SuccessBullActivity.startActivity(ToolApplication.app.currentActivity)
                            } else {
                                SubscriptionActivity.startActivity(ToolApplication.app.currentActivity, cancelTitle)
                            }
                        }
                        SubscriptionShowFlow.COMPLETION -> {
                            internalSubscriptionHandler()
                        }
                        SubscriptionShowFlow.SKIP -> {
                            // Uses the parameter directly, so SKIP reaches this handler even if
                            // the field was reassigned later.
                            handler.skipHandler()
                        }
                    }
                }
            })
        } else {
            // subscription is disabled, so go to next
            handler.subscriptionHandler()
        }
    }

    /**
     * Shows a wait indicator and returns early, without calling completion, when Play services are
     * unavailable.
     */
    private fun subscribe(activity: BaseActivity, completion: (SubscriptionServiceError?) -> Unit) {
        ToolApplication.app.startWait(activity)

        if (!SubscriptionService.sharedInstance.checkPlayServices(activity)) {
            Logger.d(TAG, "Play services is unavailable...")
            ToolApplication.app.endWait()
            return
        }
        SubscriptionService.sharedInstance.buySubscription(activity) {
            ToolApplication.app.endWait()
            if (it == null) {
                completion(null)
            } else {
                // A user cancellation opens the survey and still passes the error on, so the
                // caller's toast also appears.
                if (it == SubscriptionServiceError.PurchaseCancelled) {
                    InAppPurchaseSurveyHelper.displaySurvey(activity)
                }
                completion(it)
            }
        }
    }

    /**
     * Brackets the restore call with the wait indicator. completion may be null.
     */
    private fun restore(activity: BaseActivity, completion: ((SubscriptionServiceError?) -> Unit)?) {
        ToolApplication.app.startWait(activity)
        SubscriptionService.sharedInstance.restoreSubscription {
            ToolApplication.app.endWait()
            completion?.invoke(it)
        }
    }

    enum class SubscribeHandler { SubscribeHandler, NoThanksHandler, RestoreHandler, StartSubscribeHandler }
    /**
     * Posted on the bus by screens. activity is the screen that the handler may finish.
     */
    class SubscribeEvent(val handler: SubscribeHandler, val activity: BaseActivity)

    enum class SubscriptionShowFlow { COMPLETION, NEXT, SKIP }
    enum class SubscriptionHelperEvent { PURCHASE, TEST_SUBSCRIPTION, NO_THANKS, RESTORE }

    companion object {
        const val TAG = "SubscriptionHelper"
    }
}
