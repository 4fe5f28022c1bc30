/*
 * Supplies a ProfileSelectorRouter by calling ProfileSelectorBuilder.Module's static router method
 * with the component, view and interactor taken from three providers.
 * DaggerProfileSelectorBuilder_Component creates this factory in initialize and wraps it in
 * DoubleCheck, so there the router is built once. The factory itself resolves the providers and
 * calls the module on every get.
 */
package com.weltevan.streaming.modules.profile_selector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProfileSelectorBuilder_Module_Router$streaming_releaseFactory implements Factory<ProfileSelectorRouter> {
  private final Provider<ProfileSelectorBuilder.Component> componentProvider;

  private final Provider<ProfileSelectorView> viewProvider;

  private final Provider<ProfileSelectorInteractor> interactorProvider;

  public ProfileSelectorBuilder_Module_Router$streaming_releaseFactory(
      Provider<ProfileSelectorBuilder.Component> componentProvider,
      Provider<ProfileSelectorView> viewProvider,
      Provider<ProfileSelectorInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ProfileSelectorRouter get() {
    // In the component, the component provider yields the owning component, so the module receives
    // it along with the view and interactor given to that component's builder.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static ProfileSelectorBuilder_Module_Router$streaming_releaseFactory create(
      Provider<ProfileSelectorBuilder.Component> componentProvider,
      Provider<ProfileSelectorView> viewProvider,
      Provider<ProfileSelectorInteractor> interactorProvider) {
    return new ProfileSelectorBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, interactorProvider);
  }

  public static ProfileSelectorRouter router$streaming_release(ProfileSelectorBuilder.Component component,
      ProfileSelectorView view, ProfileSelectorInteractor interactor) {
    // Callers with ready values can skip the providers here and still get the null check.
    return Preconditions.checkNotNull(ProfileSelectorBuilder.Module.router$streaming_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
