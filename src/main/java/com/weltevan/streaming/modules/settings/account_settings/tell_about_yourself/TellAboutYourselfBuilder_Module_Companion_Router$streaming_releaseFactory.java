/*
 * Supplies a TellAboutYourselfRouter by calling the router method on a module Companion instance.
 * Each get pulls a component, view and interactor from its three providers. It passes them, with
 * the stored Companion, to the static router$streaming_release, which rejects a null result. The
 * factory caches nothing, so every get builds through the Companion again unless the caller wraps
 * it in a caching provider.
 */
package com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TellAboutYourselfBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<TellAboutYourselfRouter> {
  private final TellAboutYourselfBuilder.Module.Companion module;

  private final Provider<TellAboutYourselfBuilder.Component> componentProvider;

  private final Provider<TellAboutYourselfView> viewProvider;

  private final Provider<TellAboutYourselfInteractor> interactorProvider;

  public TellAboutYourselfBuilder_Module_Companion_Router$streaming_releaseFactory(
      TellAboutYourselfBuilder.Module.Companion module,
      Provider<TellAboutYourselfBuilder.Component> componentProvider,
      Provider<TellAboutYourselfView> viewProvider,
      Provider<TellAboutYourselfInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public TellAboutYourselfRouter get() {
    // The three providers are asked afresh on each call, in component, view, interactor order.
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static TellAboutYourselfBuilder_Module_Companion_Router$streaming_releaseFactory create(
      TellAboutYourselfBuilder.Module.Companion module,
      Provider<TellAboutYourselfBuilder.Component> componentProvider,
      Provider<TellAboutYourselfView> viewProvider,
      Provider<TellAboutYourselfInteractor> interactorProvider) {
    return new TellAboutYourselfBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, interactorProvider);
  }

  public static TellAboutYourselfRouter router$streaming_release(
      TellAboutYourselfBuilder.Module.Companion instance,
      TellAboutYourselfBuilder.Component component, TellAboutYourselfView view,
      TellAboutYourselfInteractor interactor) {
    // A null router from the Companion becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
