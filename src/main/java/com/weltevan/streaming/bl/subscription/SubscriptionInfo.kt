/*
 * Immutable snapshot of a subscription's status, provider and optional expiration date.
 */
package com.weltevan.streaming.bl.subscription

import com.weltevan.toolbox.model.Subscription
import java.util.Date

data class SubscriptionInfo(
    val status: Subscription.Status,
    val provider: Subscription.ProviderEnum,
    val expirationDate: Date?
)
