/*
 * Supplies a BrowseSearchSection to Dagger by asking the Companion module to build one from a
 * SourcesSearchCache. get() reads the cache from its provider and passes it, with the module, to
 * the static method, which calls the module and rejects a null result. The factory stores only the
 * module and the provider, and no section.
 */
package com.weltevan.streaming.modules.browse;

import com.weltevan.streaming.bl.search.SourcesSearchCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BrowseBuilder_Module_Companion_SearchSection$streaming_releaseFactory implements Factory<BrowseSearchSection> {
  private final BrowseBuilder.Module.Companion module;

  private final Provider<SourcesSearchCache> sourcesSearchCacheProvider;

  public BrowseBuilder_Module_Companion_SearchSection$streaming_releaseFactory(
      BrowseBuilder.Module.Companion module,
      Provider<SourcesSearchCache> sourcesSearchCacheProvider) {
    this.module = module;
    this.sourcesSearchCacheProvider = sourcesSearchCacheProvider;
  }

  @Override
  public BrowseSearchSection get() {
    // The cache provider is read again on each call, so the section the module returns may be new
    // each time.
    return searchSection$streaming_release(module, sourcesSearchCacheProvider.get());
  }

  public static BrowseBuilder_Module_Companion_SearchSection$streaming_releaseFactory create(
      BrowseBuilder.Module.Companion module,
      Provider<SourcesSearchCache> sourcesSearchCacheProvider) {
    return new BrowseBuilder_Module_Companion_SearchSection$streaming_releaseFactory(module, sourcesSearchCacheProvider);
  }

  public static BrowseSearchSection searchSection$streaming_release(
      BrowseBuilder.Module.Companion module, SourcesSearchCache sourcesSearchCache) {
    // checkNotNull throws NullPointerException with this message when the module returns null, so
    // the null surfaces here and not in the view model that uses the section.
    return Preconditions.checkNotNull(module.searchSection$streaming_release(sourcesSearchCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
