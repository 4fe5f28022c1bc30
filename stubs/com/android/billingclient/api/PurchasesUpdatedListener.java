// Stand-in for Play Billing 4's com.android.billingclient.api.PurchasesUpdatedListener: told the
// outcome of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
  void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
