/*
 * Assembles a SourcesSearchController for Dagger. get() takes a StreamingSourcesCache, a
 * SourcesSearchCache and a PodcastsApiClient from three providers and passes them to the static
 * sourcesSearchController. That method forwards to MobileStreamingModule.sourcesSearchController
 * and rejects null. Callers that already hold the three objects can use the static method without
 * a factory.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.api.PodcastsApiClient;
import com.weltevan.streaming.bl.search.SourcesSearchCache;
import com.weltevan.streaming.bl.search.SourcesSearchController;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MobileStreamingModule_SourcesSearchControllerFactory implements Factory<SourcesSearchController> {
  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  private final Provider<SourcesSearchCache> sourcesSearchCacheProvider;

  /**
   * Like the other two providers, it is resolved lazily inside get(), never in the constructor.
   */
  private final Provider<PodcastsApiClient> podcastsApiClientProvider;

  public MobileStreamingModule_SourcesSearchControllerFactory(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<SourcesSearchCache> sourcesSearchCacheProvider,
      Provider<PodcastsApiClient> podcastsApiClientProvider) {
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
    this.sourcesSearchCacheProvider = sourcesSearchCacheProvider;
    this.podcastsApiClientProvider = podcastsApiClientProvider;
  }

  @Override
  public SourcesSearchController get() {
    // Every get() queries the three providers again in argument order and calls the module once
    // more; no result is kept.
    return sourcesSearchController(streamingSourcesCacheProvider.get(), sourcesSearchCacheProvider.get(), podcastsApiClientProvider.get());
  }

  public static MobileStreamingModule_SourcesSearchControllerFactory create(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<SourcesSearchCache> sourcesSearchCacheProvider,
      Provider<PodcastsApiClient> podcastsApiClientProvider) {
    // Each create() call allocates a new factory bound to the given providers.
    return new MobileStreamingModule_SourcesSearchControllerFactory(streamingSourcesCacheProvider, sourcesSearchCacheProvider, podcastsApiClientProvider);
  }

  public static SourcesSearchController sourcesSearchController(
      StreamingSourcesCache streamingSourcesCache, SourcesSearchCache sourcesSearchCache,
      PodcastsApiClient podcastsApiClient) {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        MobileStreamingModule.sourcesSearchController(streamingSourcesCache, sourcesSearchCache, podcastsApiClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
