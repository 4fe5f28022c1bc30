/*
 * Provides the PodcastsApiClient from the static, argument-free MobileStreamingModule method of
 * the same name, and turns a null result into a NullPointerException.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.api.PodcastsApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_PodcastsApiClient$streaming_releaseFactory implements Factory<PodcastsApiClient> {
  /**
   * One stateless instance is shared by every create() call.
   */
  private static final MobileStreamingModule_PodcastsApiClient$streaming_releaseFactory INSTANCE = new MobileStreamingModule_PodcastsApiClient$streaming_releaseFactory();

  @Override
  public PodcastsApiClient get() {
    return podcastsApiClient$streaming_release();
  }

  public static MobileStreamingModule_PodcastsApiClient$streaming_releaseFactory create() {
    return INSTANCE;
  }

  /**
   * get() forwards here, so both entry points apply the same check.
   */
  public static PodcastsApiClient podcastsApiClient$streaming_release() {
    return Preconditions.checkNotNull(MobileStreamingModule.podcastsApiClient$streaming_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
