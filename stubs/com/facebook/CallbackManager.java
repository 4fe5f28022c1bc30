// Stand-in for the Facebook SDK's com.facebook.CallbackManager: routes the result of a sign-in
// (delivered to the host's onActivityResult) to the callback registered for it.
package com.facebook;

import android.content.Intent;
import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
  boolean onActivityResult(int requestCode, int resultCode, Intent data);

  /** Per-request-code handlers; LoginManager registers its own under its request code. */
  interface ResultHandler {
    boolean onActivityResult(int resultCode, Intent data);
  }

  /**
   * These registration methods are on the public interface only in this stub; in the SDK they
   * belong to its internal implementation class.
   */
  void registerCallback(int requestCode, ResultHandler handler);

  void unregisterCallback(int requestCode);

  class Factory {
    public static CallbackManager create() {
      return new CallbackManager() {
        private final Map<Integer, ResultHandler> handlers = new HashMap<>();

        @Override
        public synchronized boolean onActivityResult(int requestCode, int resultCode, Intent data) {
          ResultHandler handler = handlers.get(requestCode);
          return handler != null && handler.onActivityResult(resultCode, data);
        }

        @Override
        public synchronized void registerCallback(int requestCode, ResultHandler handler) {
          handlers.put(requestCode, handler);
        }

        @Override
        public synchronized void unregisterCallback(int requestCode) {
          handlers.remove(requestCode);
        }
      };
    }
  }
}
