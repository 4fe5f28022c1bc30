/*
 * Supplies a SearchInputStream by calling the argument-free
 * MobileStreamingModule.searchInputStream$streaming_release and rejecting null.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.modules.search.common.SearchInputStream;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_SearchInputStream$streaming_releaseFactory implements Factory<SearchInputStream> {
  /**
   * The factory holds no fields, so a single instance is shared and create() always returns it.
   */
  private static final MobileStreamingModule_SearchInputStream$streaming_releaseFactory INSTANCE = new MobileStreamingModule_SearchInputStream$streaming_releaseFactory();

  @Override
  public SearchInputStream get() {
    return searchInputStream$streaming_release();
  }

  public static MobileStreamingModule_SearchInputStream$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static SearchInputStream searchInputStream$streaming_release() {
    // NullPointerException with this message is thrown if the module yields null.
    return Preconditions.checkNotNull(
        MobileStreamingModule.searchInputStream$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
