/*
 * Supplies the podcasts TodaySection by asking a StreamingSourcesCache provider for the cache and
 * passing it to the module's podcastsSection method. The factory itself caches nothing, so every
 * get() fetches the cache again and asks the module for a new result.
 */
package com.weltevan.streaming.modules.today;

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class TodayBuilder_Module_Companion_PodcastsSection$streaming_releaseFactory implements Factory<TodaySection> {
  private final TodayBuilder.Module.Companion module;

  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  public TodayBuilder_Module_Companion_PodcastsSection$streaming_releaseFactory(
      TodayBuilder.Module.Companion module,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    this.module = module;
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
  }

  @Override
  public TodaySection get() {
    return podcastsSection$streaming_release(module, streamingSourcesCacheProvider.get());
  }

  /**
   * Equivalent to the constructor. The provider is stored, not called, so nothing is resolved
   * until get().
   */
  public static TodayBuilder_Module_Companion_PodcastsSection$streaming_releaseFactory create(
      TodayBuilder.Module.Companion module,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    return new TodayBuilder_Module_Companion_PodcastsSection$streaming_releaseFactory(module, streamingSourcesCacheProvider);
  }

  /**
   * Throws NullPointerException with this message if the module returns null, so callers never
   * receive a null section.
   */
  public static TodaySection podcastsSection$streaming_release(TodayBuilder.Module.Companion instance,
      StreamingSourcesCache streamingSourcesCache) {
    return Preconditions.checkNotNull(instance.podcastsSection$streaming_release(streamingSourcesCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
