// Stand-in for Play Billing 4's com.android.billingclient.api.BillingFlowParams: the sku a
// purchase flow is launched for.
package com.android.billingclient.api;

public class BillingFlowParams {
  private SkuDetails skuDetails;

  public SkuDetails getSkuDetails() {
    return skuDetails;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {
    private SkuDetails skuDetails;

    private Builder() {}

    public Builder setSkuDetails(SkuDetails skuDetails) {
      this.skuDetails = skuDetails;
      return this;
    }

    public BillingFlowParams build() {
      if (skuDetails == null) {
        throw new IllegalArgumentException("SkuDetails must be provided.");
      }
      BillingFlowParams params = new BillingFlowParams();
      params.skuDetails = skuDetails;
      return params;
    }
  }
}
