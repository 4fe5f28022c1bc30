/*
 * Mirrors the subscription held by the shared API client into a stream that replays its latest
 * value. At construction it reads the client once to seed a BehaviorRelay. It then registers an
 * event-bus listener that re-reads the client on each status-update notification and pushes the
 * new snapshot. Subscribers therefore receive the current snapshot first and every later update
 * after it.
 */
package com.weltevan.streaming.bl.subscription

import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.toolbox.model.Subscription
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe
import io.reactivex.Observable
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService as SubscriptionServiceApi

class SubscriptionServiceImpl: SubscriptionService {
    /**
     * Property initializers run in declaration order, so this one runs before subscriptionBus and
     * init. It works this early because fetchSubscriptionInfo reads only the shared API instance
     * and no fields of this class.
     */
    private val subscriptionInfoSubject = BehaviorRelay.createDefault<SubscriptionInfo>(
        this.fetchSubscriptionInfo()
    )

    private fun fetchSubscriptionInfo() : SubscriptionInfo {
        // When the client holds no subscription, the result is UN_SUBSCRIBED with an UNKNOWN
        // provider and a null expiry.
        val subscription = SubscriptionServiceApi.sharedInstance.subscription
            ?: return SubscriptionInfo(Subscription.Status.UN_SUBSCRIBED, Subscription.ProviderEnum.UNKNOWN, null)

        return SubscriptionInfo(subscription.status, subscription.providerEnum, subscription.expires)
    }

    private var subscriptionBus = object { // Receive broadcast from subscription service
        @Subscribe
        fun onReceiveSubscriptionEvent(event: SubscriptionServiceApi.SubscriptionServiceDidUpdateSubscriptionStatusNotification) {
            Logger.i(TAG, "Received subscription info")

            val subscriptionInfo = fetchSubscriptionInfo()
            subscriptionInfoSubject.accept(subscriptionInfo)
        }
    }

    init {
        Logger.d(TAG, "Initialized")
        // This init block runs after both properties above are initialized, so the listener object
        // exists and the relay is already seeded when registration happens.
        BusProvider.getBus().register(this.subscriptionBus)
    }

    override fun subscriptionInfo(): Observable<SubscriptionInfo> {
        return this.subscriptionInfoSubject
    }

    companion object {
        const val TAG = "SubscriptionServiceImpl"
    }

}
