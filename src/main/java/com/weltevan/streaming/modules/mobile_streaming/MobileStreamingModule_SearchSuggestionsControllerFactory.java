/*
 * Creates a SearchSuggestionsController for Dagger from two providers. get() fetches a
 * StreamingSourcesCache and a SourcesSearchCache and gives both to the static
 * searchSuggestionsController. That method calls MobileStreamingModule.searchSuggestionsController
 * and rejects null, and it can be called directly when both caches are already at hand.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.search.SearchSuggestionsController;
import com.weltevan.streaming.bl.search.SourcesSearchCache;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MobileStreamingModule_SearchSuggestionsControllerFactory implements Factory<SearchSuggestionsController> {
  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  /**
   * The search cache provider is kept next to the sources cache provider, and neither is resolved
   * until get().
   */
  private final Provider<SourcesSearchCache> sourcesSearchCacheProvider;

  public MobileStreamingModule_SearchSuggestionsControllerFactory(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<SourcesSearchCache> sourcesSearchCacheProvider) {
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
    this.sourcesSearchCacheProvider = sourcesSearchCacheProvider;
  }

  @Override
  public SearchSuggestionsController get() {
    // Both providers are asked on every call, the sources cache first, and the module method runs
    // each time.
    return searchSuggestionsController(streamingSourcesCacheProvider.get(), sourcesSearchCacheProvider.get());
  }

  public static MobileStreamingModule_SearchSuggestionsControllerFactory create(
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<SourcesSearchCache> sourcesSearchCacheProvider) {
    return new MobileStreamingModule_SearchSuggestionsControllerFactory(streamingSourcesCacheProvider, sourcesSearchCacheProvider);
  }

  public static SearchSuggestionsController searchSuggestionsController(
      StreamingSourcesCache streamingSourcesCache, SourcesSearchCache sourcesSearchCache) {
    // A null controller from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        MobileStreamingModule.searchSuggestionsController(streamingSourcesCache, sourcesSearchCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
