/*
 * Produces the subscription settings router by calling the router method on a given module
 * companion instance, passing it the component, view and interactor. get() asks all three
 * providers on every call and keeps nothing, so each get() makes a new call on the companion. The
 * static router$streaming_release does the real work and turns a null result into a
 * NullPointerException with a message.
 */
package com.weltevan.streaming.modules.settings.account_settings.subscription;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class SubscriptionSettingsBuilder_Module_Companion_Router$streaming_releaseFactory
    implements Factory<SubscriptionSettingsRouter> {
  /**
   * Needed because here the router method is an instance method of the companion, unlike the
   * static module method the other factory calls.
   */
  private final SubscriptionSettingsBuilder.Module.Companion module;

  private final Provider<SubscriptionSettingsBuilder.Component> componentProvider;

  private final Provider<SubscriptionSettingsView> viewProvider;

  private final Provider<SubscriptionSettingsInteractor> interactorProvider;

  public SubscriptionSettingsBuilder_Module_Companion_Router$streaming_releaseFactory(
      SubscriptionSettingsBuilder.Module.Companion module,
      Provider<SubscriptionSettingsBuilder.Component> componentProvider,
      Provider<SubscriptionSettingsView> viewProvider,
      Provider<SubscriptionSettingsInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SubscriptionSettingsRouter get() {
    // Each provider is read anew on every call; any caching must come from the providers
    // themselves or from whoever wraps this factory.
    return router$streaming_release(
        module, componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static SubscriptionSettingsBuilder_Module_Companion_Router$streaming_releaseFactory create(
      SubscriptionSettingsBuilder.Module.Companion module,
      Provider<SubscriptionSettingsBuilder.Component> componentProvider,
      Provider<SubscriptionSettingsView> viewProvider,
      Provider<SubscriptionSettingsInteractor> interactorProvider) {
    // Same as calling the constructor; only stores the module and the three providers.
    return new SubscriptionSettingsBuilder_Module_Companion_Router$streaming_releaseFactory(
        module, componentProvider, viewProvider, interactorProvider);
  }

  public static SubscriptionSettingsRouter router$streaming_release(
      SubscriptionSettingsBuilder.Module.Companion instance,
      SubscriptionSettingsBuilder.Component component,
      SubscriptionSettingsView view,
      SubscriptionSettingsInteractor interactor) {
    // Throws NullPointerException with this message if the companion returns null, so callers
    // never receive a null router.
    return Preconditions.checkNotNull(
        instance.router$streaming_release(component, view, interactor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
