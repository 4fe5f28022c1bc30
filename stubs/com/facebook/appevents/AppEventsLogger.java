// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: the plain stand-in
// keeps the logged app events in memory (in order, process-wide) and writes them to the log
// instead of sending them to Facebook.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
  public static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";
  public static final String EVENT_PARAM_CURRENCY = "fb_currency";
  public static final String EVENT_PARAM_VALUE = "_valueToSum";
  private static final String TAG = "AppEventsLogger";

  /** One logged event: name, parameters and optional value to sum. */
  public static final class Event {
    public final String name;
    public final Bundle parameters;
    public final Double valueToSum;

    Event(String name, Bundle parameters, Double valueToSum) {
      this.name = name;
      this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
      this.valueToSum = valueToSum;
    }
  }

  private static final List<Event> logged = new ArrayList<>();

  private final String packageName;

  private AppEventsLogger(Context context) {
    this.packageName = context == null ? null : context.getPackageName();
  }

  public static AppEventsLogger newLogger(Context context) {
    return new AppEventsLogger(context);
  }

  /** The events logged so far by every logger in this process. */
  public static List<Event> getLoggedEvents() {
    // The SDK has no such list. Here events are never cleared, so the list grows for the life of
    // the process.
    synchronized (logged) {
      return Collections.unmodifiableList(new ArrayList<>(logged));
    }
  }

  public void logEvent(String eventName) {
    logEvent(eventName, null);
  }

  public void logEvent(String eventName, Bundle parameters) {
    record(new Event(eventName, parameters, null));
  }

  public void logEvent(String eventName, double valueToSum, Bundle parameters) {
    record(new Event(eventName, parameters, valueToSum));
  }

  public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
    logPurchase(purchaseAmount, currency, null);
  }

  public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
    if (purchaseAmount == null || currency == null) {
      Log.w(TAG, "purchaseAmount and currency cannot be null");
      return;
    }
    Bundle params = parameters == null ? new Bundle() : new Bundle(parameters);
    params.putString(EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
    record(new Event(EVENT_NAME_PURCHASED, params, purchaseAmount.doubleValue()));
  }

  private void record(Event event) {
    // Only a null or empty name is refused here. The SDK also refuses names that are too long or
    // that hold characters outside its allowed set.
    if (event.name == null || event.name.isEmpty()) {
      Log.w(TAG, "Event name cannot be empty");
      return;
    }
    synchronized (logged) {
      logged.add(event);
    }
    Log.d(TAG, packageName + ": " + event.name + " " + event.parameters
        + (event.valueToSum != null ? " value=" + event.valueToSum : ""));
  }
}
