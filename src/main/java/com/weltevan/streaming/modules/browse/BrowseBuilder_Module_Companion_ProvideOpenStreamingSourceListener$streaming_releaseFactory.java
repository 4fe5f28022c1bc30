/*
 * Supplies the OpenStreamingSourceInteractor.Listener to Dagger by asking the Companion module to
 * build one from a BrowseRouter. get() reads the router from its provider, and the static method
 * passes it to the module and checks that the listener is not null. Any listener this factory
 * returns depends on the router the provider gives it.
 */
package com.weltevan.streaming.modules.browse;

import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BrowseBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory implements Factory<OpenStreamingSourceInteractor.Listener> {
  private final BrowseBuilder.Module.Companion module;

  private final Provider<BrowseRouter> browseRouterProvider;

  public BrowseBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory(
      BrowseBuilder.Module.Companion module, Provider<BrowseRouter> browseRouterProvider) {
    this.module = module;
    this.browseRouterProvider = browseRouterProvider;
  }

  @Override
  public OpenStreamingSourceInteractor.Listener get() {
    // The router provider is read on every call, and this factory caches no listener between
    // calls.
    return provideOpenStreamingSourceListener$streaming_release(module, browseRouterProvider.get());
  }

  public static BrowseBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory create(
      BrowseBuilder.Module.Companion module, Provider<BrowseRouter> browseRouterProvider) {
    return new BrowseBuilder_Module_Companion_ProvideOpenStreamingSourceListener$streaming_releaseFactory(module, browseRouterProvider);
  }

  public static OpenStreamingSourceInteractor.Listener provideOpenStreamingSourceListener$streaming_release(
      BrowseBuilder.Module.Companion module, BrowseRouter browseRouter) {
    // checkNotNull throws NullPointerException with this message when the module returns null, so
    // a missing listener fails here at injection time and not later when the listener is first
    // used.
    return Preconditions.checkNotNull(module.provideOpenStreamingSourceListener$streaming_release(browseRouter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
