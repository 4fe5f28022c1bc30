/*
 * Supplies a Context to Dagger by asking the Companion module to take one from a BrowseView. get()
 * reads the view from its provider and passes it to the static method, which calls the module and
 * rejects a null result. The Context therefore depends on which view the provider returns.
 */
package com.weltevan.streaming.modules.browse;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BrowseBuilder_Module_Companion_ProvideContext$streaming_releaseFactory implements Factory<Context> {
  private final BrowseBuilder.Module.Companion module;

  private final Provider<BrowseView> viewProvider;

  public BrowseBuilder_Module_Companion_ProvideContext$streaming_releaseFactory(
      BrowseBuilder.Module.Companion module, Provider<BrowseView> viewProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
  }

  @Override
  public Context get() {
    // The view provider is read on every call, and this factory keeps no Context between calls.
    return provideContext$streaming_release(module, viewProvider.get());
  }

  public static BrowseBuilder_Module_Companion_ProvideContext$streaming_releaseFactory create(
      BrowseBuilder.Module.Companion module, Provider<BrowseView> viewProvider) {
    return new BrowseBuilder_Module_Companion_ProvideContext$streaming_releaseFactory(module, viewProvider);
  }

  public static Context provideContext$streaming_release(
      BrowseBuilder.Module.Companion module, BrowseView view) {
    // If the module returns null, checkNotNull throws NullPointerException with this message
    // instead of handing null to the code that needs a Context.
    return Preconditions.checkNotNull(module.provideContext$streaming_release(view), "Cannot return null from a non-@Nullable @Provides method");
  }
}
