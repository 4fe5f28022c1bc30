// Stand-in for Play Billing 4's com.android.billingclient.api.SkuDetailsResponseListener: gets
// the details of the skus asked.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
  void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
