/*
 * Provides a SourcesSearchCache through Dagger's Factory by calling
 * MobileStreamingModule.sourcesSearchCache() and rejecting null.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.search.SourcesSearchCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_SourcesSearchCacheFactory implements Factory<SourcesSearchCache> {
  /**
   * The factory is stateless, so this single instance is what create() returns.
   */
  private static final MobileStreamingModule_SourcesSearchCacheFactory INSTANCE = new MobileStreamingModule_SourcesSearchCacheFactory();

  @Override
  public SourcesSearchCache get() {
    return sourcesSearchCache();
  }

  public static MobileStreamingModule_SourcesSearchCacheFactory create() {
    return INSTANCE;
  }

  public static SourcesSearchCache sourcesSearchCache() {
    // The factory caches nothing, so each call goes to the module, and a null result triggers
    // NullPointerException.
    return Preconditions.checkNotNull(
        MobileStreamingModule.sourcesSearchCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
