// Stand-in for the Facebook SDK's com.facebook.AccessToken: the token a sign-in of the plain
// Facebook stand-in hands out, and the process-wide "current" token.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
  private static AccessToken current;

  private final String token;
  private final String applicationId;
  private final String userId;
  private final Set<String> permissions;
  private final Set<String> declinedPermissions;
  private final Date expires;
  private final Date lastRefresh;

  public AccessToken(String accessToken, String applicationId, String userId,
      Collection<String> permissions, Collection<String> declinedPermissions, Date expirationTime,
      Date lastRefreshTime) {
    // Only the token is checked here; the SDK also throws when the application id or the user id
    // is null or empty.
    if (accessToken == null || accessToken.isEmpty()) {
      throw new IllegalArgumentException("accessToken must not be empty");
    }
    this.token = accessToken;
    this.applicationId = applicationId;
    this.userId = userId;
    this.permissions = Collections.unmodifiableSet(
        permissions == null ? new HashSet<String>() : new HashSet<>(permissions));
    this.declinedPermissions = Collections.unmodifiableSet(
        declinedPermissions == null ? new HashSet<String>() : new HashSet<>(declinedPermissions));
    this.expires = expirationTime == null ? new Date(Long.MAX_VALUE) : expirationTime;
    this.lastRefresh = lastRefreshTime == null ? new Date() : lastRefreshTime;
  }

  public static synchronized AccessToken getCurrentAccessToken() {
    return current;
  }

  /**
   * The token is only held in memory here; the SDK also caches it in shared preferences and
   * broadcasts the change.
   */
  public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
    current = accessToken;
  }

  public static boolean isCurrentAccessTokenActive() {
    AccessToken token = getCurrentAccessToken();
    return token != null && !token.isExpired();
  }

  public String getToken() {
    return token;
  }

  public String getApplicationId() {
    return applicationId;
  }

  public String getUserId() {
    return userId;
  }

  public Set<String> getPermissions() {
    return permissions;
  }

  public Set<String> getDeclinedPermissions() {
    return declinedPermissions;
  }

  public Date getExpires() {
    return expires;
  }

  public Date getLastRefresh() {
    return lastRefresh;
  }

  public boolean isExpired() {
    return new Date().after(expires);
  }

  @Override
  public String toString() {
    return "{AccessToken token:" + (token == null ? "null" : "ACCESS_TOKEN_REMOVED")
        + " permissions:" + permissions + "}";
  }
}
