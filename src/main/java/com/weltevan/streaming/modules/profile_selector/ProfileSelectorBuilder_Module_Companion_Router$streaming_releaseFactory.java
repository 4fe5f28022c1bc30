/*
 * Supplies a ProfileSelectorRouter by taking the component, view and interactor from three
 * providers and passing them to the router method of the module's companion instance. Each get
 * resolves all three providers and delegates to the static router$streaming_release. Callers
 * holding ready values can use that helper directly. A null router from the companion raises
 * NullPointerException. Nothing is cached here, so every get calls the companion again; reuse must
 * come from a wrapper such as DoubleCheck.
 */
package com.weltevan.streaming.modules.profile_selector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProfileSelectorBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<ProfileSelectorRouter> {
  /**
   * The companion instance that performs the construction; it must be non-null, because the static
   * helper calls a method on it.
   */
  private final ProfileSelectorBuilder.Module.Companion module;

  private final Provider<ProfileSelectorBuilder.Component> componentProvider;

  private final Provider<ProfileSelectorView> viewProvider;

  private final Provider<ProfileSelectorInteractor> interactorProvider;

  public ProfileSelectorBuilder_Module_Companion_Router$streaming_releaseFactory(
      ProfileSelectorBuilder.Module.Companion module,
      Provider<ProfileSelectorBuilder.Component> componentProvider,
      Provider<ProfileSelectorView> viewProvider,
      Provider<ProfileSelectorInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ProfileSelectorRouter get() {
    // Providers are resolved in the order component, view, interactor, before the companion is
    // called.
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static ProfileSelectorBuilder_Module_Companion_Router$streaming_releaseFactory create(
      ProfileSelectorBuilder.Module.Companion module,
      Provider<ProfileSelectorBuilder.Component> componentProvider,
      Provider<ProfileSelectorView> viewProvider,
      Provider<ProfileSelectorInteractor> interactorProvider) {
    return new ProfileSelectorBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, interactorProvider);
  }

  public static ProfileSelectorRouter router$streaming_release(ProfileSelectorBuilder.Module.Companion instance,
      ProfileSelectorBuilder.Component component, ProfileSelectorView view,
      ProfileSelectorInteractor interactor) {
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
