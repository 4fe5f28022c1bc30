/*
 * Lists the failure and cancellation outcomes of the subscription flow. toString gives each a
 * fixed English message instead of the constant's name.
 */
package com.weltevan.toolbox.hpsclient.subscription

enum class SubscriptionServiceError {
  FailedToRequestSubscriptionStatus,
  FailedToPurchase,
  FailedToUploadReceipt,
  PurchaseCancelled,
  ReceiptNotFound,
  InvalidSubscription,
  SubscriptionExist;

  /**
   * Because the when lists every constant with no else branch, adding a constant without a message
   * will not compile.
   */
  override fun toString(): String {
    return when (this) {
      FailedToRequestSubscriptionStatus -> "Failed to request subscription status"
      FailedToPurchase -> "Failed to purchase"
      FailedToUploadReceipt -> "Failed to upload receipt"
      PurchaseCancelled -> "Purchase cancelled"
      ReceiptNotFound -> "Receipt not found"
      InvalidSubscription -> "Invalid subscription"
      SubscriptionExist -> "Subscription already exists"
    }
  }
}
