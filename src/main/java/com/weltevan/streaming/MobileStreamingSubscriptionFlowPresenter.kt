/*
 * Decides whether the subscription flow should appear and shows it when asked.
 */
package com.weltevan.streaming

interface MobileStreamingSubscriptionFlowPresenter {
    fun shouldShowSubscriptionFlow(): Boolean
    fun showSubscriptionFlow()
}
