/*
 * Turns a consume-finished event into the two-way callback: a failed result calls onError and
 * anything else calls onSuccess. A null callback drops the outcome, and the purchase argument is
 * ignored.
 */
package com.weltevan.toolbox.hpsclient.subscription

import com.weltevan.toolbox.hpsclient.subscription.util.IabHelper
import com.weltevan.toolbox.hpsclient.subscription.util.IabResult
import com.weltevan.toolbox.hpsclient.subscription.util.Purchase

internal class InAppManagerConsumeProductListener(
    private val callback: InAppHelper.ConsumeProductCallback?
) : IabHelper.OnConsumeFinishedListener {
    override fun onConsumeFinished(purchase: Purchase?, result: IabResult) {
        if (result.isFailure) {
            callback?.onError()
        } else {
            callback?.onSuccess()
        }
    }
}
