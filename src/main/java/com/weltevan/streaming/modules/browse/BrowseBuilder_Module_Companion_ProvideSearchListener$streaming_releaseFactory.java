/*
 * Supplies a SearchInteractor.Listener to Dagger by asking the Companion module to build one from
 * a BrowseInteractor. get() reads the interactor from its provider, and the static method calls
 * the module and rejects a null result. The listener it returns is tied to whatever interactor the
 * provider hands back.
 */
package com.weltevan.streaming.modules.browse;

import com.weltevan.streaming.modules.search.root.SearchInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BrowseBuilder_Module_Companion_ProvideSearchListener$streaming_releaseFactory implements Factory<SearchInteractor.Listener> {
  private final BrowseBuilder.Module.Companion module;

  private final Provider<BrowseInteractor> browseInteractorProvider;

  public BrowseBuilder_Module_Companion_ProvideSearchListener$streaming_releaseFactory(
      BrowseBuilder.Module.Companion module,
      Provider<BrowseInteractor> browseInteractorProvider) {
    this.module = module;
    this.browseInteractorProvider = browseInteractorProvider;
  }

  @Override
  public SearchInteractor.Listener get() {
    // The interactor provider is read on every call; this factory stores nothing between calls.
    return provideSearchListener$streaming_release(module, browseInteractorProvider.get());
  }

  public static BrowseBuilder_Module_Companion_ProvideSearchListener$streaming_releaseFactory create(
      BrowseBuilder.Module.Companion module,
      Provider<BrowseInteractor> browseInteractorProvider) {
    return new BrowseBuilder_Module_Companion_ProvideSearchListener$streaming_releaseFactory(module, browseInteractorProvider);
  }

  public static SearchInteractor.Listener provideSearchListener$streaming_release(
      BrowseBuilder.Module.Companion module, BrowseInteractor browseInteractor) {
    // If the module returns null, checkNotNull throws NullPointerException with this message, so
    // the failure appears where the listener is supplied and not where it is first used.
    return Preconditions.checkNotNull(module.provideSearchListener$streaming_release(browseInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
