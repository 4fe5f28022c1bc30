// Stand-in for the Facebook SDK's com.facebook.FacebookCallback: how a sign-in outcome is handed
// back (success, cancel or error).
package com.facebook;

public interface FacebookCallback<RESULT> {
  void onSuccess(RESULT result);

  void onCancel();

  void onError(FacebookException error);
}
