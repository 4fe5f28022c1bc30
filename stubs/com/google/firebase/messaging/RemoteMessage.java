// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: a push message read from
// its Bundle form (sender "from", message id "google.message_id", notification fields
// "gcm.notification.*"; every other key, "message_id" too, is data).
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Firebase's getSentTime, getTtl, getPriority and getMessageType are missing here.
 */
public final class RemoteMessage {
  private final Bundle bundle;
  private Map<String, String> data;

  public RemoteMessage(Bundle bundle) {
    this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
  }

  public String getFrom() {
    return bundle.getString("from");
  }

  public String getTo() {
    return bundle.getString("google.to");
  }

  public String getMessageId() {
    String id = bundle.getString("google.message_id");
    return id != null ? id : bundle.getString("message_id");
  }

  public String getCollapseKey() {
    return bundle.getString("collapse_key");
  }

  public synchronized Map<String, String> getData() {
    if (data == null) {
      Map<String, String> map = new HashMap<>();
      for (String key : bundle.keySet()) {
        Object value = bundle.get(key);
        if (value instanceof String && !isReserved(key)) {
          map.put(key, (String) value);
        }
      }
      data = Collections.unmodifiableMap(map);
    }
    return data;
  }

  /** The notification part, or null when the message has none. */
  public Notification getNotification() {
    for (String key : bundle.keySet()) {
      if (key.startsWith("gcm.notification.") || key.startsWith("gcm.n.")) {
        return new Notification(bundle);
      }
    }
    return null;
  }

  private static boolean isReserved(String key) {
    return key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
        || key.equals("message_type") || key.equals("collapse_key");
  }

  /**
   * Carries only title, body and tag, while Firebase's Notification also has icon, sound, color,
   * click action, channel id and localization keys.
   */
  public static class Notification {
    private final String title;
    private final String body;
    private final String tag;

    Notification(Bundle bundle) {
      title = first(bundle, "gcm.notification.title", "gcm.n.title");
      body = first(bundle, "gcm.notification.body", "gcm.n.body");
      tag = first(bundle, "gcm.notification.tag", "gcm.n.tag");
    }

    private static String first(Bundle bundle, String a, String b) {
      String value = bundle.getString(a);
      return value != null ? value : bundle.getString(b);
    }

    public String getTitle() {
      return title;
    }

    public String getBody() {
      return body;
    }

    public String getTag() {
      return tag;
    }
  }

  public static class Builder {
    private final Bundle bundle = new Bundle();
    private final Map<String, String> data = new HashMap<>();

    /**
     * An empty or null target is accepted here, while Firebase's Builder throws
     * IllegalArgumentException for it.
     */
    public Builder(String to) {
      bundle.putString("google.to", to);
    }

    public Builder setMessageId(String messageId) {
      bundle.putString("google.message_id", messageId);
      return this;
    }

    public Builder addData(String key, String value) {
      data.put(key, value);
      return this;
    }

    public Builder setData(Map<String, String> data) {
      this.data.clear();
      this.data.putAll(data);
      return this;
    }

    public RemoteMessage build() {
      Bundle out = new Bundle(bundle);
      for (Map.Entry<String, String> e : data.entrySet()) {
        out.putString(e.getKey(), e.getValue());
      }
      return new RemoteMessage(out);
    }
  }
}
