// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: a plain sign-in stand-in.
// logInWithReadPermissions opens a login request; the answer arrives the way the SDK's login
// screen delivers it, through the host's onActivityResult forwarded to the CallbackManager
// (request code REQUEST_CODE): RESULT_OK signs in (a token made from the request, plus the
// user's fields from the result extras, which the graph "me" request answers from), EXTRA_ERROR
// reports an error, anything else is a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.StandInGraph;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
  /** Request code of the login screen's result (the SDK's login offset). */
  public static final int REQUEST_CODE = 0xface;

  /** Result extras of the login screen. All optional. */
  public static final String EXTRA_ACCESS_TOKEN = "com.facebook.login.access_token";
  public static final String EXTRA_USER_ID = "com.facebook.login.user_id";
  public static final String EXTRA_EMAIL = "com.facebook.login.email";
  public static final String EXTRA_FIRST_NAME = "com.facebook.login.first_name";
  public static final String EXTRA_LAST_NAME = "com.facebook.login.last_name";
  public static final String EXTRA_DECLINED_PERMISSIONS = "com.facebook.login.declined_permissions";
  public static final String EXTRA_ERROR = "com.facebook.login.error";

  private static final long TOKEN_LIFETIME_MS = TimeUnit.DAYS.toMillis(60);
  private static LoginManager instance;

  private static final class Request {
    final Set<String> permissions;
    final String applicationId;

    Request(Collection<String> permissions, String applicationId) {
      this.permissions = permissions == null ? new HashSet<String>() : new HashSet<>(permissions);
      this.applicationId = applicationId;
    }
  }

  private Request pending;

  LoginManager() {}

  public static synchronized LoginManager getInstance() {
    if (instance == null) {
      instance = new LoginManager();
    }
    return instance;
  }

  public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    startLogin(activity, permissions);
  }

  public void logInWithReadPermissions(androidx.fragment.app.Fragment fragment,
      Collection<String> permissions) {
    startLogin(fragment.getActivity(), permissions);
  }

  public void logInWithReadPermissions(android.app.Fragment fragment, Collection<String> permissions) {
    startLogin(fragment.getActivity(), permissions);
  }

  /**
   * The SDK starts its login screen at this point, but this only records the request. A second
   * call replaces a request that is still pending.
   */
  private synchronized void startLogin(Context context, Collection<String> permissions) {
    pending = new Request(permissions, applicationId(context));
  }

  /**
   * The SDK's logOut also clears the current Profile. This one clears only the token and the me
   * fields stored under it.
   */
  public void logOut() {
    AccessToken current = AccessToken.getCurrentAccessToken();
    if (current != null) {
      StandInGraph.remove(current.getToken());
    }
    AccessToken.setCurrentAccessToken(null);
  }

  public void registerCallback(CallbackManager callbackManager,
      final FacebookCallback<LoginResult> callback) {
    if (callbackManager == null) {
      throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
    }
    callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
      @Override
      public boolean onActivityResult(int resultCode, Intent data) {
        return onLoginResult(resultCode, data, callback);
      }
    });
  }

  public void unregisterCallback(CallbackManager callbackManager) {
    callbackManager.unregisterCallback(REQUEST_CODE);
  }

  private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
    Request request;
    synchronized (this) {
      request = pending;
      pending = null;
    }
    if (request == null) {
      return false;
    }
    Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
    String error = extras.getString(EXTRA_ERROR);
    if (error != null) {
      if (callback != null) callback.onError(new FacebookException(error));
      return true;
    }
    if (resultCode != Activity.RESULT_OK) {
      if (callback != null) callback.onCancel();
      return true;
    }

    List<String> declinedList = extras.getStringArrayList(EXTRA_DECLINED_PERMISSIONS);
    Set<String> declined = new HashSet<>(declinedList == null ? Collections.<String>emptyList() : declinedList);
    Set<String> granted = new HashSet<>(request.permissions);
    granted.removeAll(declined);

    String token = extras.getString(EXTRA_ACCESS_TOKEN);
    if (token == null || token.isEmpty()) {
      token = UUID.randomUUID().toString().replace("-", "");
    }
    String userId = extras.getString(EXTRA_USER_ID);
    if (userId == null || userId.isEmpty()) {
      userId = Long.toString(Math.abs(token.hashCode()));
    }
    long now = System.currentTimeMillis();
    AccessToken accessToken = new AccessToken(token, request.applicationId, userId, granted,
        declined, new Date(now + TOKEN_LIFETIME_MS), new Date(now));

    JSONObject me = new JSONObject();
    try {
      me.put("id", userId);
      if (granted.contains("email")) putIfPresent(me, "email", extras.getString(EXTRA_EMAIL));
      putIfPresent(me, "first_name", extras.getString(EXTRA_FIRST_NAME));
      putIfPresent(me, "last_name", extras.getString(EXTRA_LAST_NAME));
    } catch (JSONException e) {
      if (callback != null) callback.onError(new FacebookException(e.getMessage(), e));
      return true;
    }
    StandInGraph.put(token, me);
    AccessToken.setCurrentAccessToken(accessToken);
    if (callback != null) {
      callback.onSuccess(new LoginResult(accessToken, granted, declined));
    }
    return true;
  }

  private static void putIfPresent(JSONObject json, String key, String value) throws JSONException {
    if (value != null) {
      json.put(key, value);
    }
  }

  /**
   * A missing context, package or meta-data entry gives a null application id here. The SDK reads
   * the id through FacebookSdk, which throws if the SDK is not initialized.
   */
  private static String applicationId(Context context) {
    if (context == null) {
      return null;
    }
    try {
      ApplicationInfo info = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      Object id = info.metaData == null ? null : info.metaData.get("com.facebook.sdk.ApplicationId");
      return id == null ? null : id.toString();
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
