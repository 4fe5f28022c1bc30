// Stand-in for Play Billing 4's com.android.billingclient.api.PurchasesResponseListener: gets the
// purchases the user owns.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
  void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
