// Stand-in for Play Billing 4's com.android.billingclient.api.Purchase: a purchase read from its
// JSON form (productIds or productId, purchaseToken, orderId, purchaseTime, purchaseState,
// acknowledged).
package com.android.billingclient.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
  public static final class PurchaseState {
    public static final int UNSPECIFIED_STATE = 0;
    public static final int PURCHASED = 1;
    public static final int PENDING = 2;

    private PurchaseState() {}
  }

  private final String originalJson;
  private final String signature;
  private final JSONObject json;

  public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
    this.originalJson = jsonPurchaseInfo;
    this.signature = signature;
    this.json = new JSONObject(jsonPurchaseInfo);
  }

  public ArrayList<String> getSkus() {
    ArrayList<String> skus = new ArrayList<>();
    JSONArray ids = json.optJSONArray("productIds");
    if (ids != null) {
      for (int i = 0; i < ids.length(); i++) {
        skus.add(ids.optString(i));
      }
    } else if (json.has("productId")) {
      skus.add(json.optString("productId"));
    }
    return skus;
  }

  public String getPurchaseToken() {
    return json.optString("purchaseToken", json.optString("token"));
  }

  public String getOrderId() {
    return json.optString("orderId");
  }

  public String getPackageName() {
    return json.optString("packageName");
  }

  public long getPurchaseTime() {
    return json.optLong("purchaseTime");
  }

  /**
   * Returns the raw JSON number here; the real class maps a JSON value of 4 to PENDING and every
   * other value to PURCHASED.
   */
  public int getPurchaseState() {
    return json.optInt("purchaseState", PurchaseState.PURCHASED);
  }

  public boolean isAcknowledged() {
    return json.optBoolean("acknowledged", true);
  }

  public boolean isAutoRenewing() {
    return json.optBoolean("autoRenewing");
  }

  public String getOriginalJson() {
    return originalJson;
  }

  public String getSignature() {
    return signature;
  }

  @Override
  public String toString() {
    return "Purchase. Json: " + originalJson;
  }
}
