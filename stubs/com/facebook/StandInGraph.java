// Part of the plain Facebook SDK stand-in (no Facebook counterpart): the stand-in's own account
// records. A sign-in stores the user's "me" fields here under the token it issues;
// GraphRequest.newMeRequest answers from them.
package com.facebook;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public final class StandInGraph {
  private static final Map<String, JSONObject> usersByToken = new HashMap<>();

  private StandInGraph() {}

  public static synchronized void put(String token, JSONObject me) {
    usersByToken.put(token, me);
  }

  public static synchronized JSONObject get(String token) {
    return usersByToken.get(token);
  }

  public static synchronized void remove(String token) {
    usersByToken.remove(token);
  }
}
