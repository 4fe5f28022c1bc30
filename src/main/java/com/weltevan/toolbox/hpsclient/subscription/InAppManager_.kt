/*
 * Wraps the IabHelper held by the InAppHelper singleton behind three store operations: looking up
 * a product's price, launching a subscription purchase, and restoring owned products. Each
 * operation reports through a callback rather than a return value. Purchase and restore first
 * require setup to have succeeded, then clear the helper's pending async flag before starting. A
 * purchase completes only after the host activity forwards its result through
 * handlePurchaseResult.
 */
package com.weltevan.toolbox.hpsclient.subscription

import android.app.Activity
import android.content.Intent

import com.weltevan.toolbox.hpsclient.subscription.util.IabHelper
import com.weltevan.toolbox.hpsclient.subscription.util.IabResult
import com.weltevan.toolbox.hpsclient.subscription.util.Inventory
import com.weltevan.toolbox.hpsclient.subscription.util.Purchase

object InAppManager_ {

    private const val TAG = "InAppManager"

    /**
     * Carries the price text and currency code read from the store's SKU details for one SKU.
     */
    data class ProductInfo(
        val sku: String,
        val price: String,
        val currency: String
    )

    /**
     * Looks up details for one SKU and resolves the callback with either ProductInfo or a failure.
     * Unlike the other operations it does not check setup first, and an async operation already in
     * progress is reported as a failure with the message Unknown.
     */
    fun queryProductInfo(sku: String, callback: (Result<ProductInfo>) -> Unit) {
        try {
            InAppHelper.getInstance().iabHelp
                .queryInventoryAsync(true, listOf(sku), null, object : IabHelper.QueryInventoryFinishedListener {
                    override fun onQueryInventoryFinished(result: IabResult?, inventory: Inventory?) {
                        // The query's result status is not inspected, so a failed query that
                        // yields no inventory is reported here as SKU not found.
                        val skuDetails = inventory?.getSkuDetails(sku)
                        if (skuDetails == null) {
                            callback(Result.failure(Exception("SKU not found")))
                            return
                        }
                        val price = skuDetails.price
                        val currency = skuDetails.priceCurrencyCode
                        callback(Result.success(ProductInfo(sku, price, currency)))
                    }
                })
        } catch (ex: IabHelper.IabAsyncInProgressException) {
            callback(Result.failure(Exception("Unknown")))
        }
    }


    /**
     * onCancelled keeps a user abort apart from the onError path.
     */
    interface SubscribeProductCallback {
        fun onSuccess(sku: String, token: String)
        fun onError(error: String)
        fun onCancelled()
    }

    fun subscribeProduct(activity: Activity, productId: String, requestCode: Int, extraData: String, callback: SubscribeProductCallback?) {
        // Stops before touching the helper when setup did not succeed, passing the stored setup
        // failure's message to onError.
        if (!InAppHelper.getInstance().setupSuccess()) {
            callback?.onError(InAppHelper.getInstance().failure.message)
            return
        }

        try {
            if (InAppHelper.getInstance().iabHelp != null) {
                // Clears the helper's async-in-progress flag so an earlier operation that never
                // finished does not make the launch throw.
                InAppHelper.getInstance().iabHelp.flagEndAsync()
            }
            InAppHelper.getInstance().iabHelp
                .launchSubscriptionPurchaseFlow(
                    activity,
                    productId,
                    requestCode,
                    object : IabHelper.OnIabPurchaseFinishedListener {
                        // Runs after the helper receives the activity result through
                        // handlePurchaseResult. On success it hands back the purchased SKU and its
                        // token.
                        override fun onIabPurchaseFinished(result: IabResult?, purchase: Purchase?) {
                            callback?.let {
                                if (result!!.isSuccess) {
                                    it.onSuccess(purchase!!.sku, purchase.token)
                                } else {
                                    // -1005: purchase cancelled by the user
                                    if (result.response == -1005) {
                                        it.onCancelled()
                                    } else {
                                        it.onError(result.message)
                                    }
                                }
                            }
                        }
                    }, extraData
                )
        } catch (ex: IabHelper.IabAsyncInProgressException) {
            ex.printStackTrace()
            // The message of the in-progress exception goes to onError, with Unknown used when it
            // has none.
            callback?.onError(ex.message ?: "Unknown")
        }
    }

    /**
     * Queries owned items for the given product IDs without fetching SKU details. It then reports
     * only the first purchase in the inventory, even when several are owned.
     */
    fun restoreProduct(productIds: List<String>, callback: SubscribeProductCallback?) {
        if (!InAppHelper.getInstance().setupSuccess()) {
            callback?.onError(InAppHelper.getInstance().failure.message)
            return
        }

        try {
            if (InAppHelper.getInstance().iabHelp != null) {
                InAppHelper.getInstance().iabHelp.flagEndAsync()
            }
            InAppHelper.getInstance().iabHelp
                .queryInventoryAsync(false, productIds, ArrayList(),
                    object : IabHelper.QueryInventoryFinishedListener {
                        override fun onQueryInventoryFinished(
                            result: IabResult?,
                            inventory: Inventory?
                        ) {
                            callback?.let {
                                // A successful query with no purchases also takes the else branch.
                                // For example, a size of 0 ends in onError with the result message
                                // unless the response is -1005.
                                if (result!!.isSuccess && inventory!!.allPurchases.size > 0) {
                                    val purchase = inventory.allPurchases[0]
                                    it.onSuccess(purchase.sku, purchase.token)
                                } else {
                                    // -1005: purchase cancelled by the user
                                    if (result.response == -1005) {
                                        it.onCancelled()
                                    } else {
                                        it.onError(result.message)
                                    }
                                }
                            }
                        }
                    })
        } catch (ex: IabHelper.IabAsyncInProgressException) {
            ex.printStackTrace()
            callback?.onError(ex.message ?: "Unknown")
        }
    }

    /**
     * Used by InAppManagerQueryProductsListener, which calls it only for a successful query with a
     * non-null inventory.
     */
    interface QueryCallBack {
        fun onSuccess(inventory: Inventory)
    }

    /**
     * The host activity passes its result here so the helper can finish the flow started by
     * subscribeProduct. The Boolean comes straight from the helper, and no setup check is made
     * first.
     */
    fun handlePurchaseResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return InAppHelper.getInstance().iabHelp
            .handleActivityResult(requestCode, resultCode, data)
    }

}
