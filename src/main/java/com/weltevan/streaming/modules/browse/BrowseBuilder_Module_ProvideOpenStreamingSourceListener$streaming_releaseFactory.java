/*
 * Supplies the OpenStreamingSourceInteractor.Listener for the browse scope, which
 * BrowseBuilder.Module builds from a BrowseRouter. The constructor and create() only store the
 * router provider. Each get() then resolves the router and passes it to the static provision
 * method, which null-checks the result.
 */
package com.weltevan.streaming.modules.browse;

import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BrowseBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory implements Factory<OpenStreamingSourceInteractor.Listener> {
  private final Provider<BrowseRouter> browseRouterProvider;

  public BrowseBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory(
      Provider<BrowseRouter> browseRouterProvider) {
    this.browseRouterProvider = browseRouterProvider;
  }

  @Override
  public OpenStreamingSourceInteractor.Listener get() {
    return provideOpenStreamingSourceListener$streaming_release(browseRouterProvider.get());
  }

  public static BrowseBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory create(
      Provider<BrowseRouter> browseRouterProvider) {
    return new BrowseBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory(
        browseRouterProvider);
  }

  /**
   * Needs no factory instance, so a caller that already holds a router can pass it straight in. A
   * null listener from the module still throws a NullPointerException here.
   */
  public static OpenStreamingSourceInteractor.Listener provideOpenStreamingSourceListener$streaming_release(
      BrowseRouter browseRouter) {
    return Preconditions.checkNotNull(
        BrowseBuilder.Module.provideOpenStreamingSourceListener$streaming_release(browseRouter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
