/*
 * Supplies an Android Context to the graph by taking a BrowseView from its provider and passing it
 * to BrowseBuilder.Module's provideContext method. The view provider is asked again on every
 * get(), so whether the same view comes back depends on that provider's scoping.
 */
package com.weltevan.streaming.modules.browse;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BrowseBuilder_Module_ProvideContext$streaming_releaseFactory implements Factory<Context> {
  private final Provider<BrowseView> viewProvider;

  public BrowseBuilder_Module_ProvideContext$streaming_releaseFactory(Provider<BrowseView> viewProvider) {
    this.viewProvider = viewProvider;
  }

  @Override
  public Context get() {
    return provideContext$streaming_release(viewProvider.get());
  }

  public static BrowseBuilder_Module_ProvideContext$streaming_releaseFactory create(Provider<BrowseView> viewProvider) {
    return new BrowseBuilder_Module_ProvideContext$streaming_releaseFactory(viewProvider);
  }

  public static Context provideContext$streaming_release(BrowseView view) {
    // If the module method returns null, this throws a NullPointerException with the message
    // below, so a null Context never reaches an injection site.
    return Preconditions.checkNotNull(
        BrowseBuilder.Module.provideContext$streaming_release(view),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
