/*
 * Supplies the BrowseSearchSection, which BrowseBuilder.Module builds from a SourcesSearchCache
 * obtained through the stored provider. The cache is the only input, so whether separate sections
 * see the same cache depends on how that provider is scoped.
 */
package com.weltevan.streaming.modules.browse;

import com.weltevan.streaming.bl.search.SourcesSearchCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BrowseBuilder_Module_SearchSection$streaming_releaseFactory implements Factory<BrowseSearchSection> {
  private final Provider<SourcesSearchCache> sourcesSearchCacheProvider;

  public BrowseBuilder_Module_SearchSection$streaming_releaseFactory(
      Provider<SourcesSearchCache> sourcesSearchCacheProvider) {
    this.sourcesSearchCacheProvider = sourcesSearchCacheProvider;
  }

  @Override
  public BrowseSearchSection get() {
    return searchSection$streaming_release(sourcesSearchCacheProvider.get());
  }

  public static BrowseBuilder_Module_SearchSection$streaming_releaseFactory create(
      Provider<SourcesSearchCache> sourcesSearchCacheProvider) {
    return new BrowseBuilder_Module_SearchSection$streaming_releaseFactory(sourcesSearchCacheProvider);
  }

  public static BrowseSearchSection searchSection$streaming_release(
      SourcesSearchCache sourcesSearchCache) {
    // A null section from the module method throws a NullPointerException with this message rather
    // than being returned.
    return Preconditions.checkNotNull(
        BrowseBuilder.Module.searchSection$streaming_release(sourcesSearchCache),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
