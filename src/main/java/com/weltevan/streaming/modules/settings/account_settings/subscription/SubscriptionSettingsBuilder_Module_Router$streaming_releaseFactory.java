/*
 * Makes the subscription settings router for the component's initialize(), which wraps this
 * factory in DoubleCheck so it runs once. get() reads the component, view and interactor
 * providers, then passes them to the static Module method through router$streaming_release. That
 * method rejects a null router with a NullPointerException.
 */
package com.weltevan.streaming.modules.settings.account_settings.subscription;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class SubscriptionSettingsBuilder_Module_Router$streaming_releaseFactory
    implements Factory<SubscriptionSettingsRouter> {
  private final Provider<SubscriptionSettingsBuilder.Component> componentProvider;

  private final Provider<SubscriptionSettingsView> viewProvider;

  private final Provider<SubscriptionSettingsInteractor> interactorProvider;

  public SubscriptionSettingsBuilder_Module_Router$streaming_releaseFactory(
      Provider<SubscriptionSettingsBuilder.Component> componentProvider,
      Provider<SubscriptionSettingsView> viewProvider,
      Provider<SubscriptionSettingsInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SubscriptionSettingsRouter get() {
    // All three providers are read on each call, so without an outer cache every get() would build
    // a new router.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static SubscriptionSettingsBuilder_Module_Router$streaming_releaseFactory create(
      Provider<SubscriptionSettingsBuilder.Component> componentProvider,
      Provider<SubscriptionSettingsView> viewProvider,
      Provider<SubscriptionSettingsInteractor> interactorProvider) {
    // Stores the providers only; no provider is read until get().
    return new SubscriptionSettingsBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, interactorProvider);
  }

  public static SubscriptionSettingsRouter router$streaming_release(SubscriptionSettingsBuilder.Component component, SubscriptionSettingsView view, SubscriptionSettingsInteractor interactor) {
    // Lets the router be built without a factory object; a null result throws a
    // NullPointerException.
    return Preconditions.checkNotNull(SubscriptionSettingsBuilder.Module.router$streaming_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
