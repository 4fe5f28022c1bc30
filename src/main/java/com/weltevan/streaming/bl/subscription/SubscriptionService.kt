/*
 * Exposes subscription state as a stream of SubscriptionInfo snapshots.
 */
package com.weltevan.streaming.bl.subscription

import io.reactivex.Observable

interface SubscriptionService {
    fun subscriptionInfo(): Observable<SubscriptionInfo>
}
