// Stand-in for UXCam's com.uxcam.UXCam (session analytics): a plain local session recorder.
// startWithKey starts a session for a non-empty key and tells the listener on the main thread;
// events, screen names and the user identity of the running session are kept in memory and
// written to the log instead of being uploaded.
package com.uxcam;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UXCam {
  private static final String TAG = "UXCam";

  /** One logged event with its properties. */
  public static final class Event {
    public final String name;
    public final Map<String, Object> properties;

    Event(String name, Map<String, ?> properties) {
      this.name = name;
      this.properties = properties == null
          ? Collections.<String, Object>emptyMap()
          : Collections.unmodifiableMap(new HashMap<String, Object>(properties));
    }
  }

  private static String appKey;
  private static boolean recording;
  private static String userIdentity;
  private static final List<Event> events = new ArrayList<>();
  private static final List<String> screens = new ArrayList<>();

  private UXCam() {}

  public static void startWithKey(final String key, final OnVerificationListener listener) {
    // Any key that is neither null nor blank counts as verified here, with no network check,
    // unlike the UXCam SDK, which verifies the app key with its servers before it reports success
    // to the listener.
    final boolean valid = key != null && !key.trim().isEmpty();
    synchronized (UXCam.class) {
      appKey = key;
      recording = valid;
    }
    Log.d(TAG, valid ? "Session started" : "Verification failed: no app key");
    if (listener != null) {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          if (valid) {
            listener.onVerificationSuccess();
          } else {
            listener.onVerificationFailed("Invalid app key");
          }
        }
      });
    }
  }

  public static void startWithKey(String key) {
    startWithKey(key, null);
  }

  public static synchronized boolean isRecording() {
    return recording;
  }

  public static void logEvent(String eventName, Map<String, ?> properties) {
    synchronized (UXCam.class) {
      if (eventName == null || eventName.isEmpty()) {
        return;
      }
      events.add(new Event(eventName, properties));
    }
    Log.d(TAG, "Event " + eventName + " " + properties);
  }

  public static void logEvent(String eventName) {
    logEvent(eventName, null);
  }

  public static void tagScreenName(String screenName) {
    synchronized (UXCam.class) {
      screens.add(screenName);
    }
    Log.d(TAG, "Screen " + screenName);
  }

  public static void setUserIdentity(String identity) {
    synchronized (UXCam.class) {
      userIdentity = identity;
    }
    Log.d(TAG, "User identity set");
  }

  public static synchronized String getUserIdentity() {
    return userIdentity;
  }

  public static synchronized List<Event> getLoggedEvents() {
    return Collections.unmodifiableList(new ArrayList<>(events));
  }

  public static synchronized List<String> getTaggedScreens() {
    return Collections.unmodifiableList(new ArrayList<>(screens));
  }
}
