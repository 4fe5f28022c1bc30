// Part of the Play Billing 4 stand-in (no Play Billing counterpart): the local store the stand-in
// BillingClient talks to. By default it answers unpaid: billing is available, every sku asked is
// listed (at the price a test listed, else 0 in the default locale's currency), the user owns
// nothing, and a purchase flow ends USER_CANCELED. Only a test's own call here changes that.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStoreStandIn {
  private static final class Price {
    final long micros;
    final String currencyCode;

    Price(long micros, String currencyCode) {
      this.micros = micros;
      this.currencyCode = currencyCode;
    }
  }

  static final class FlowOutcome {
    final int responseCode;
    final String debugMessage;
    final List<Purchase> purchases;

    FlowOutcome(int responseCode, String debugMessage, List<Purchase> purchases) {
      this.responseCode = responseCode;
      this.debugMessage = debugMessage;
      this.purchases = purchases;
    }
  }

  private static boolean billingAvailable = true;
  private static Integer nextFlowResult;
  private static final Map<String, Price> prices = new HashMap<>();
  private static final Map<String, List<Purchase>> owned = new HashMap<>();

  private PlayStoreStandIn() {}

  /** Back to the defaults: available, nothing listed, nothing owned, flows cancelled. */
  public static synchronized void reset() {
    billingAvailable = true;
    nextFlowResult = null;
    prices.clear();
    owned.clear();
  }

  public static synchronized void setBillingAvailable(boolean available) {
    billingAvailable = available;
  }

  /** Lists a sku at a price (in micros of the currency). */
  public static synchronized void listPrice(String sku, long priceAmountMicros, String currencyCode) {
    prices.put(sku, new Price(priceAmountMicros, currencyCode));
  }

  /**
   * How the next purchase flow ends (one flow only; later flows end USER_CANCELED again). With OK
   * the user buys the sku, which the store then reports as owned.
   */
  public static synchronized void setNextPurchaseFlowResult(int responseCode) {
    nextFlowResult = responseCode;
  }

  /** Records a purchase the user made earlier, as a restore would find it. */
  public static synchronized Purchase grantPurchase(String packageName, String sku, String skuType) {
    Purchase purchase = newPurchase(packageName, sku);
    ownedOf(skuType).add(purchase);
    return purchase;
  }

  static synchronized boolean isBillingAvailable() {
    return billingAvailable;
  }

  static synchronized SkuDetails listing(String sku, String skuType) {
    Price price = prices.get(sku);
    if (price == null) {
      price = new Price(0, defaultCurrency().getCurrencyCode());
    }
    NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
    format.setCurrency(Currency.getInstance(price.currencyCode));
    try {
      JSONObject json = new JSONObject()
          .put("productId", sku)
          .put("type", skuType)
          .put("price", format.format(price.micros / 1_000_000.0))
          .put("price_amount_micros", price.micros)
          .put("price_currency_code", price.currencyCode)
          .put("title", sku)
          .put("description", "");
      return new SkuDetails(json.toString());
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  static synchronized FlowOutcome completeFlow(String packageName, String sku, String skuType) {
    int code = nextFlowResult == null ? BillingClient.BillingResponseCode.USER_CANCELED : nextFlowResult;
    nextFlowResult = null;
    for (Purchase p : ownedOf(skuType)) {
      if (p.getSkus().contains(sku)) {
        return new FlowOutcome(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
            "Item is already owned.", null);
      }
    }
    if (code != BillingClient.BillingResponseCode.OK) {
      String message = code == BillingClient.BillingResponseCode.USER_CANCELED
          ? "User canceled the purchase flow." : "Purchase flow ended with code " + code + ".";
      return new FlowOutcome(code, message, null);
    }
    Purchase purchase = newPurchase(packageName, sku);
    ownedOf(skuType).add(purchase);
    List<Purchase> bought = new ArrayList<>();
    bought.add(purchase);
    return new FlowOutcome(code, "", bought);
  }

  static synchronized List<Purchase> ownedPurchases(String skuType) {
    return new ArrayList<>(ownedOf(skuType));
  }

  private static List<Purchase> ownedOf(String skuType) {
    List<Purchase> list = owned.get(skuType);
    if (list == null) {
      list = new ArrayList<>();
      owned.put(skuType, list);
    }
    return list;
  }

  private static Currency defaultCurrency() {
    try {
      return Currency.getInstance(Locale.getDefault());
    } catch (IllegalArgumentException e) {
      return Currency.getInstance("USD");
    }
  }

  private static Purchase newPurchase(String packageName, String sku) {
    try {
      JSONObject json = new JSONObject()
          .put("orderId", "GPA.STANDIN-" + UUID.randomUUID())
          .put("packageName", packageName)
          .put("productIds", new JSONArray().put(sku))
          .put("purchaseTime", System.currentTimeMillis())
          .put("purchaseState", Purchase.PurchaseState.PURCHASED)
          .put("purchaseToken", UUID.randomUUID().toString())
          .put("acknowledged", false)
          .put("autoRenewing", true);
      // The signature is empty, whereas Play gives each real purchase a signature over its JSON.
      return new Purchase(json.toString(), "");
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }
}
