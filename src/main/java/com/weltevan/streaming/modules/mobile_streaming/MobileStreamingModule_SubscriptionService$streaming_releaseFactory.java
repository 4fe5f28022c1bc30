/*
 * Supplies a SubscriptionService for Dagger by forwarding to
 * MobileStreamingModule.subscriptionService$streaming_release and rejecting null.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.subscription.SubscriptionService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_SubscriptionService$streaming_releaseFactory implements Factory<SubscriptionService> {
  /**
   * This is the only instance; the factory has no state, so create() returns this one every time.
   */
  private static final MobileStreamingModule_SubscriptionService$streaming_releaseFactory INSTANCE = new MobileStreamingModule_SubscriptionService$streaming_releaseFactory();

  @Override
  public SubscriptionService get() {
    return subscriptionService$streaming_release();
  }

  public static MobileStreamingModule_SubscriptionService$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static SubscriptionService subscriptionService$streaming_release() {
    // The module method runs on each call, and a null return is turned into NullPointerException.
    return Preconditions.checkNotNull(
        MobileStreamingModule.subscriptionService$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
