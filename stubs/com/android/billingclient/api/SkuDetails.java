// Stand-in for Play Billing 4's com.android.billingclient.api.SkuDetails: a store listing read
// from its JSON form (productId, type, price, price_amount_micros, price_currency_code, title,
// description).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
  private final String originalJson;
  private final JSONObject json;

  public SkuDetails(String jsonSkuDetails) throws JSONException {
    this.originalJson = jsonSkuDetails;
    this.json = new JSONObject(jsonSkuDetails);
    if (json.optString("productId").isEmpty()) {
      throw new IllegalArgumentException("SKU cannot be empty.");
    }
  }

  public String getSku() {
    return json.optString("productId");
  }

  public String getType() {
    return json.optString("type");
  }

  public String getPrice() {
    return json.optString("price");
  }

  public long getPriceAmountMicros() {
    return json.optLong("price_amount_micros");
  }

  public String getPriceCurrencyCode() {
    return json.optString("price_currency_code");
  }

  public String getTitle() {
    return json.optString("title");
  }

  public String getDescription() {
    return json.optString("description");
  }

  public String getOriginalJson() {
    return originalJson;
  }

  /**
   * Unlike the library's SkuDetails, which compares by original JSON, this stub lacks equals and
   * hashCode, so identical JSON gives unequal instances.
   */
  @Override
  public String toString() {
    return "SkuDetails: " + originalJson;
  }
}
