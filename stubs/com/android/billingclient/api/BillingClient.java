// Stand-in for Play Billing 4's com.android.billingclient.api.BillingClient: a billing client that
// talks to the local store stand-in (PlayStoreStandIn) instead of Google Play. It answers unpaid:
// the connection sets up OK, every sku asked gets its listing, the user owns no purchases, and a
// purchase flow ends USER_CANCELED, unless a test's own call on PlayStoreStandIn sets otherwise.
// Every answer arrives on the main thread, as with the real service.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public abstract class BillingClient {

  public static final class BillingResponseCode {
    public static final int SERVICE_TIMEOUT = -3;
    public static final int FEATURE_NOT_SUPPORTED = -2;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int DEVELOPER_ERROR = 5;
    public static final int ERROR = 6;
    public static final int ITEM_ALREADY_OWNED = 7;
    public static final int ITEM_NOT_OWNED = 8;

    private BillingResponseCode() {}
  }

  public static final class SkuType {
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    private SkuType() {}
  }

  public abstract boolean isReady();

  public abstract void startConnection(BillingClientStateListener listener);

  public abstract void endConnection();

  public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

  public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

  public abstract void queryPurchasesAsync(String skuType, PurchasesResponseListener listener);

  public static Builder newBuilder(Context context) {
    return new Builder(context);
  }

  public static final class Builder {
    private final Context context;
    private PurchasesUpdatedListener listener;
    private boolean pendingPurchasesEnabled;

    private Builder(Context context) {
      this.context = context;
    }

    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder enablePendingPurchases() {
      this.pendingPurchasesEnabled = true;
      return this;
    }

    public BillingClient build() {
      if (context == null) {
        throw new IllegalArgumentException("Please provide a valid Context.");
      }
      if (listener == null) {
        throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
      }
      if (!pendingPurchasesEnabled) {
        throw new IllegalArgumentException("Support for pending purchases must be enabled.");
      }
      return new StoreClient(context.getApplicationContext() != null
          ? context.getApplicationContext() : context, listener);
    }
  }

  /** The client against the local store stand-in. */
  private static final class StoreClient extends BillingClient {
    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile int state = DISCONNECTED;

    StoreClient(Context context, PurchasesUpdatedListener listener) {
      this.context = context;
      this.purchasesUpdatedListener = listener;
    }

    @Override
    public boolean isReady() {
      return state == CONNECTED;
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
      if (state == CONNECTED) {
        post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
        return;
      }
      if (state == CLOSED) {
        post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
            "Client was already closed and can't be reused. Please create another instance.")));
        return;
      }
      // A second call made while connecting gets no answer here, because the first posted check
      // settles the state and the later one returns; the real client answers such a call with
      // DEVELOPER_ERROR. This stub also never calls onBillingServiceDisconnected, which the real
      // client calls when its service connection drops.
      state = CONNECTING;
      post(() -> {
        if (state != CONNECTING) {
          return;
        }
        if (PlayStoreStandIn.isBillingAvailable()) {
          state = CONNECTED;
          listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        } else {
          state = DISCONNECTED;
          listener.onBillingSetupFinished(result(BillingResponseCode.BILLING_UNAVAILABLE,
              "Billing service unavailable on device."));
        }
      });
    }

    @Override
    public void endConnection() {
      state = CLOSED;
    }

    @Override
    public void querySkuDetailsAsync(final SkuDetailsParams params,
        final SkuDetailsResponseListener listener) {
      if (!isReady()) {
        post(() -> listener.onSkuDetailsResponse(disconnected(), null));
        return;
      }
      // Unknown skus get a listing too, unlike Play, which leaves skus it does not know out of its
      // answer.
      post(() -> {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
          details.add(PlayStoreStandIn.listing(sku, params.getSkuType()));
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
      });
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
      if (!isReady()) {
        BillingResult result = disconnected();
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        return result;
      }
      // The activity is ignored: no purchase screen opens and the outcome comes straight from
      // PlayStoreStandIn, whereas the real client opens Play's purchase screen over that activity.
      final SkuDetails skuDetails = params.getSkuDetails();
      final String packageName = context.getPackageName();
      post(() -> {
        PlayStoreStandIn.FlowOutcome outcome =
            PlayStoreStandIn.completeFlow(packageName, skuDetails.getSku(), skuDetails.getType());
        purchasesUpdatedListener.onPurchasesUpdated(
            result(outcome.responseCode, outcome.debugMessage), outcome.purchases);
      });
      return result(BillingResponseCode.OK, "");
    }

    @Override
    public void queryPurchasesAsync(final String skuType, final PurchasesResponseListener listener) {
      if (!isReady()) {
        post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>()));
        return;
      }
      post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""),
          PlayStoreStandIn.ownedPurchases(skuType)));
    }

    private void post(Runnable r) {
      main.post(r);
    }

    private static BillingResult disconnected() {
      return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service is disconnected.");
    }

    private static BillingResult result(int code, String message) {
      return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
  }
}
