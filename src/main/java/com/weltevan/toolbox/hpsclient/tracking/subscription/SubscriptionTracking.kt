/*
 * Describes one subscription tracking event whose name and parameters are recomputed on every read
 * from the event, state and optional error given at construction. trackPurchase sends the current
 * name to TrackingService together with a price, but only after InAppManager answers a product
 * query for the sku.
 */
package com.weltevan.toolbox.hpsclient.tracking.subscription

import com.weltevan.toolbox.hpsclient.subscription.InAppManager
import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import java.math.BigDecimal

class SubscriptionTracking(
        val event: Event,
        val state: State,
        val error: Exception? = null,
        private val freeSubscriptions: Boolean = false
) : TrackableEvent() {

    override var name: String = ""
        get() = when(this.event) {
            Event.CREATE -> "SubscriptionCreate${this.state.string}"
            Event.RENEW -> "SubscriptionRenew${this.state.string}"
            Event.RESTORE -> "SubscriptionRestore${this.state.string}"
        }

    override var parameters: Map<String, Any>? = null
        get() = when(this.event) {
            Event.CREATE, Event.RENEW -> {
                val result = hashMapOf<String, Any>()
                if (error != null)
                    result["error"] = error.localizedMessage
                result
            }
            Event.RESTORE -> {
                hashMapOf<String, Any>().apply {
                    if (error != null)
                        put("error", error.localizedMessage)
                }
            }
        }

    fun trackPurchase(sku: String) {
        // Tracking happens later, inside the callback, and a failed query tracks nothing; a price
        // such as $4.99 becomes 4.99 once the dollar sign is removed.
        InAppManager.queryProductInfo(sku) { result ->
            result.getOrNull()?.also {
                TrackingService.sharedInstance.track(name,
                    BigDecimal.valueOf(it.price.replace("$", "").toDouble()),
                    it.currency
                )
            }
        }
    }

    enum class Event {
        CREATE,
        RENEW,
        RESTORE
    }

    enum class State(val string: String) {
        IAP_TRANSACTION_SUCCEED("IAPTransactionSucceed"),
        IAP_TRANSACTION_FAILED("IAPTransactionFailed"),
        RECEIPT_UPLOAD_SUCCEED("ReceiptUploadingSucceed"),
        RECEIPT_UPLOAD_FAILED("ReceiptUploadingFailed")
    }
}
