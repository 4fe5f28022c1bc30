/*
 * Builds the PodcastEpisodesSynchronizer by passing a StreamingSourcesCache from its provider into
 * the static MobileStreamingModule.podcastEpisodesSynchronizer. The provider is the only state and
 * is read only inside get(), so constructing the factory does not touch the cache.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MobileStreamingModule_PodcastEpisodesSynchronizerFactory implements Factory<PodcastEpisodesSynchronizer> {
  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  public MobileStreamingModule_PodcastEpisodesSynchronizerFactory(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
  }

  @Override
  public PodcastEpisodesSynchronizer get() {
    // Asks the provider for the cache on each call, so each synchronizer gets whatever cache
    // instance that provider yields.
    return podcastEpisodesSynchronizer(streamingSourcesCacheProvider.get());
  }

  public static MobileStreamingModule_PodcastEpisodesSynchronizerFactory create(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider) {
    return new MobileStreamingModule_PodcastEpisodesSynchronizerFactory(streamingSourcesCacheProvider);
  }

  /**
   * Can also be called directly with a cache already in hand; a null result throws.
   */
  public static PodcastEpisodesSynchronizer podcastEpisodesSynchronizer(
      StreamingSourcesCache streamingSourcesCache) {
    return Preconditions.checkNotNull(MobileStreamingModule.podcastEpisodesSynchronizer(streamingSourcesCache),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
