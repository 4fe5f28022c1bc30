/*
 * Supplies the SearchInteractor.Listener by handing a BrowseInteractor to BrowseBuilder.Module's
 * provideSearchListener method, so the listener a search receives is derived from the browse
 * interactor. The call path is get(), then the provider's get(), then the static provision method,
 * then the null check.
 */
package com.weltevan.streaming.modules.browse;

import com.weltevan.streaming.modules.search.root.SearchInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BrowseBuilder_Module_ProvideSearchListener$streaming_releaseFactory implements Factory<SearchInteractor.Listener> {
  private final Provider<BrowseInteractor> browseInteractorProvider;

  public BrowseBuilder_Module_ProvideSearchListener$streaming_releaseFactory(
      Provider<BrowseInteractor> browseInteractorProvider) {
    this.browseInteractorProvider = browseInteractorProvider;
  }

  @Override
  public SearchInteractor.Listener get() {
    // The interactor provider is asked on each call and nothing is cached here. If that provider
    // is unscoped, separate listeners can be built around different interactor instances.
    return provideSearchListener$streaming_release(browseInteractorProvider.get());
  }

  public static BrowseBuilder_Module_ProvideSearchListener$streaming_releaseFactory create(
      Provider<BrowseInteractor> browseInteractorProvider) {
    return new BrowseBuilder_Module_ProvideSearchListener$streaming_releaseFactory(browseInteractorProvider);
  }

  public static SearchInteractor.Listener provideSearchListener$streaming_release(
      BrowseInteractor browseInteractor) {
    return Preconditions.checkNotNull(
        BrowseBuilder.Module.provideSearchListener$streaming_release(browseInteractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
