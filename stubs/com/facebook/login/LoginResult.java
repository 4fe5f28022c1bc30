// Stand-in for the Facebook SDK's com.facebook.login.LoginResult: what a successful sign-in of the
// plain Facebook stand-in hands back (the new token and the permissions granted/declined).
package com.facebook.login;

import com.facebook.AccessToken;
import java.util.Set;

public class LoginResult {
  private final AccessToken accessToken;
  private final Set<String> recentlyGrantedPermissions;
  private final Set<String> recentlyDeniedPermissions;

  public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions,
      Set<String> recentlyDeniedPermissions) {
    this.accessToken = accessToken;
    this.recentlyGrantedPermissions = recentlyGrantedPermissions;
    this.recentlyDeniedPermissions = recentlyDeniedPermissions;
  }

  public AccessToken getAccessToken() {
    return accessToken;
  }

  public Set<String> getRecentlyGrantedPermissions() {
    return recentlyGrantedPermissions;
  }

  public Set<String> getRecentlyDeniedPermissions() {
    return recentlyDeniedPermissions;
  }
}
