/*
 * Holds the fields of a subscription request and turns them into a map keyed by snake_case names.
 * encodeToJSON puts every field in, nulls included, and passes the map to APIHelper.rejectNil.
 */
package com.weltevan.toolbox.hpsclient.subscription

import com.weltevan.toolbox.hpsclient.APIHelper

public class CreateSubscriptionRequest {
  /**
   * value is the string written under the "provider" key, so Stripe is sent as "stripe" and never
   * as the enum name.
   */
  public enum class Provider (val value: String) {
    Google ("google"),
    Apple ("apple"),
    Stripe ("stripe"),
    Test ("test")
  }
  /**
   * 支付凭据
   */
  private var paymentNonce: String? = null
  public var provider: Provider? = null
  public var planId: String? = null
  /**
   * IAP 支付时使用
   */
  public var receipt: String? = null

  private var beloved5: Boolean? = null

  public var applicationId: String? = null

  public fun encodeToJSON(): Any {
    var __result: HashMap<String, Any?> = HashMap()
    __result?.put("payment_nonce", paymentNonce)
    __result?.put("provider", provider?.value)
    __result?.put("plan_id", planId)
    __result?.put("receipt", receipt)
    __result?.put("beloved_5", beloved5)
    __result?.put("application_id", applicationId)
    // If rejectNil returns null, the caller still gets an empty map rather than null.
    return APIHelper.rejectNil(__result) ?: mapOf<String, Any?>()
  }
}
