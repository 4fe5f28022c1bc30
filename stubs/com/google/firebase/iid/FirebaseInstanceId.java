// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: the app instance's id and
// push token, issued locally (once per process, until deleteInstanceId) instead of by Firebase.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
  private static FirebaseInstanceId instance;

  private String id;
  private String token;

  private FirebaseInstanceId() {}

  public static synchronized FirebaseInstanceId getInstance() {
    if (instance == null) {
      instance = new FirebaseInstanceId();
    }
    return instance;
  }

  public synchronized String getId() {
    if (id == null) {
      id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
    }
    return id;
  }

  /** The push token of this instance (issued on first use). */
  public synchronized String getToken() {
    // This is never null here, while Firebase's getToken returns null until a token has been
    // fetched.
    if (token == null) {
      token = getId() + ":" + UUID.randomUUID().toString().replace("-", "");
    }
    return token;
  }

  /** Drops the id and its token; the next getId/getToken issues new ones. */
  public synchronized void deleteInstanceId() {
    id = null;
    token = null;
  }
}
