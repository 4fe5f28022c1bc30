/*
 * Wraps Google Play Billing for subscriptions in one shared object. initBilling must run first: it
 * builds the client with PurchaseListener attached and starts the connection. Every other method
 * checks readiness before doing anything. queryProductInfo and subscribeProduct both look up
 * subscription SKU details asynchronously. subscribeProduct parks its callback in pendingCallback
 * and launches the billing flow, and PurchaseListener later reports the outcome to that callback
 * and clears it. restoreProduct asks for existing subscription purchases and answers its own
 * callback directly.
 */
package com.weltevan.toolbox.hpsclient.subscription

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.weltevan.toolbox.util.Logger

/**
 * 负责处理 IAP 的管理器，适用于 Android GooglePlay.
 */
object InAppManager {
  private const val TAG = "InAppManager"

  /**
   * onSuccess receives the purchased SKU and its purchase token. onError receives either a fixed
   * short message or the billing result's debug message.
   */
  interface SubscribeProductCallback {
    fun onSuccess(sku: String, token: String)
    fun onCancelled()
    fun onError(error: String)
  }

  data class ProductInfo(
    val sku: String,
    val price: String,
    val currency: String,
  )

  /**
   * Assigned only by initBilling. getBillingIsReady checks isInitialized, so calls made before
   * initBilling fail the readiness check instead of throwing.
   */
  private lateinit var billingClient: BillingClient

  /**
   * A single instance is registered on every client built by initBilling, so it receives the
   * results of all billing flows launched through this object.
   */
  private val purchaseListener = PurchaseListener()

  /**
   * Returns false both when initBilling has not run and when the client exists but is not
   * connected.
   */
  private fun getBillingIsReady(): Boolean {
    return this::billingClient.isInitialized && billingClient.isReady
  }

  /**
   * 初始化 billing
   */
  fun initBilling(context: Context) {
    Logger.i(TAG, "In app manager initialized")
    billingClient = BillingClient.newBuilder(context)
      .enablePendingPurchases()
      .setListener(purchaseListener)
      .build()
    // The connection is set up asynchronously, so methods called right after initBilling can still
    // see billing as not ready. A disconnect is only logged and nothing here reconnects.
    billingClient.startConnection(object : BillingClientStateListener {
      override fun onBillingServiceDisconnected() {
        Logger.w(TAG, "Billing service disconnected")
      }

      override fun onBillingSetupFinished(billingResult: BillingResult) {
        Logger.i(TAG, "Billing service setup finished with result: $billingResult")
      }
    })
  }

  fun queryProductInfo(sku: String, callback: (Result<ProductInfo>) -> Unit) {
    Logger.i(TAG, "Querying product info $sku...")
    if (!getBillingIsReady()) {
      Logger.e(TAG, "Querying product info $sku... Failed: Billing is not ready")
      return
    }
    val skuDetailsParams = SkuDetailsParams.newBuilder()
      .setSkusList(listOf(sku))
      .setType(BillingClient.SkuType.SUBS)
      .build()
    // Only a detail whose sku equals the requested one counts. A null list or no match yields a
    // failure, and the billing result code is not inspected.
    billingClient.querySkuDetailsAsync(skuDetailsParams) { skuQueryResult, skuDetailsList ->
      val item = skuDetailsList?.firstOrNull { it.sku == sku }
      if (item == null) {
        Logger.e(TAG, "Querying product info $sku... Failed: SKU not found")
        callback(Result.failure(Exception("SKU not found")))
      } else {
        Logger.i(TAG, "Querying product info $sku... Done")
        callback(Result.success(ProductInfo(sku, item.price, item.priceCurrencyCode)))
      }
    }
    // Logged as soon as the query starts, so this usually appears before the Done or Failed line
    // from the async callback.
    Logger.i(TAG, "Querying product info $sku... Exit")
  }

  /**
   * 请求订阅商品，支付后结果将会被回调
   * @param activity 需要使用支付组件的页面
   * @param productId 商品 ID
   * @param requestCode 请求码，当前未使用
   * @param extraData 附加数据，当前未使用
   * @param callback 回调
   */
  fun subscribeProduct(
    activity: Activity,
    productId: String,
    requestCode: Int,
    extraData: String,
    callback: SubscribeProductCallback,
  ) {
    Logger.i(TAG, "Subscribing to product $productId...")
    if (!getBillingIsReady()) {
      Logger.e(TAG, "Subscribing to product $productId... Failed: Billing setup failed")
      callback.onError("Setup failed")
      return
    }

    val skuDetailsParams = SkuDetailsParams.newBuilder()
      .setSkusList(listOf(productId))
      .setType(BillingClient.SkuType.SUBS)
      .build()

    Logger.i(TAG, "Subscribing to product $productId... Quering SKU details")
    billingClient.querySkuDetailsAsync(skuDetailsParams) { result, skuList ->
      Logger.i(TAG, "Subscribing to product $productId... Got sku details response: $result, $skuList")
      val item = skuList?.firstOrNull { it.sku == productId }
      if (item == null) {
        Logger.e(TAG, "Subscribing to product $productId... Failed: Couldn't find SKU details")
        callback.onError("SKU not found")
      } else {
        Logger.i(TAG, "Subscribing to product $productId... Launching billing flow")
        // Stored before launching so PurchaseListener can find it. A second subscribeProduct that
        // gets this far replaces the earlier callback.
        this.pendingCallback = callback
        val billingFlowParams = BillingFlowParams.newBuilder()
          .setSkuDetails(item)
          .build()
        // The purchase outcome comes through PurchaseListener.onPurchasesUpdated, not from this
        // call.
        billingClient.launchBillingFlow(activity, billingFlowParams)
      }
    }
  }

  /**
   * 恢复之前已经订阅的商品
   * @param productId 商品 ID
   * @param callback 回调
   */
  fun restoreProduct(
    productId: String,
    callback: SubscribeProductCallback,
  ) {
    Logger.i(TAG, "Restoring product $productId...")
    if (!getBillingIsReady()) {
      Logger.e(TAG, "Restoring product $productId... Failed: Billing setup failed")
      callback.onError("Setup failed")
      return
    }
    // productId appears only in log lines. Any OK response with at least one subscription purchase
    // counts as restored.
    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, skuList ->
      if (result.responseCode == BillingClient.BillingResponseCode.OK && skuList.isNotEmpty()) {
        Logger.i(TAG, "Restoring product $productId... Done")
        val purchase = skuList.first()
        // With purchases [A(skus=[s1], token t1), B], this reports s1 and t1 and ignores B.
        callback.onSuccess(purchase.skus.first(), purchase.purchaseToken)
      } else if (result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
        Logger.i(TAG, "Restoring product $productId... Cancelled")
        callback.onCancelled()
      } else {
        Logger.e(TAG, "Restoring product $productId... Failed")
        callback.onError(result.debugMessage)
      }
    }
  }

  /**
   * Shared between subscribeProduct, which sets it, and PurchaseListener, which reads and clears
   * it. It holds at most one waiting callback.
   */
  private var pendingCallback: SubscribeProductCallback? = null

  private class PurchaseListener : PurchasesUpdatedListener {
    /**
     * If no callback is pending, the update is only logged. An OK result with a non-null list
     * calls onSuccess once per purchase, so two purchases mean two onSuccess calls on the same
     * callback.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchase: MutableList<Purchase>?) {
      Logger.i(TAG, "Handling purchase updated: $result, $purchase...")
      val callback = pendingCallback
      if (callback == null) {
        Logger.i(TAG, "Handling purchase updated... There is no pending callback")
      } else if (result.responseCode == BillingClient.BillingResponseCode.OK && purchase != null) {
        Logger.i(TAG, "Subscribing to product... Done")
        purchase.forEach { item ->
          callback.onSuccess(item.skus.first(), item.purchaseToken)
        }
      } else if (result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
        Logger.i(TAG, "Subscribing to product... Purchase cancelled")
        callback.onCancelled()
      } else {
        Logger.i(TAG, "Subscribing to product... Purchase failed")
        callback.onError(result.debugMessage)
      }
      // Cleared on every path, so a later update without a new subscribeProduct reaches no
      // callback.
      pendingCallback = null
    }
  }
}
