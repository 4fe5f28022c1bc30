/*
 * Provides a FirebaseShareLinkService by calling the static, argument-free module method of the
 * same name, and throws a NullPointerException if that method returns null.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.sharing.FirebaseShareLinkService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_FirebaseShareLinkService$streaming_releaseFactory implements Factory<FirebaseShareLinkService> {
  /**
   * The factory has no state, so a single instance is reused for every create() call.
   */
  private static final MobileStreamingModule_FirebaseShareLinkService$streaming_releaseFactory INSTANCE = new MobileStreamingModule_FirebaseShareLinkService$streaming_releaseFactory();

  @Override
  public FirebaseShareLinkService get() {
    return firebaseShareLinkService$streaming_release();
  }

  public static MobileStreamingModule_FirebaseShareLinkService$streaming_releaseFactory create() {
    return INSTANCE;
  }

  /**
   * Callable without a factory object; get() simply forwards here, so both paths share the same
   * null check.
   */
  public static FirebaseShareLinkService firebaseShareLinkService$streaming_release() {
    return Preconditions.checkNotNull(MobileStreamingModule.firebaseShareLinkService$streaming_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
