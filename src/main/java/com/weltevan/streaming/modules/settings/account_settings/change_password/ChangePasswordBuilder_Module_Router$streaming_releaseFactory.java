/*
 * Supplies a ChangePasswordRouter to Dagger by passing a component, view and interactor from three
 * providers to the static ChangePasswordBuilder.Module.router$streaming_release. It keeps no
 * module instance. DaggerChangePasswordBuilder_Component wraps create() in DoubleCheck, so there
 * the router is built once per component.
 */
package com.weltevan.streaming.modules.settings.account_settings.change_password;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChangePasswordBuilder_Module_Router$streaming_releaseFactory implements Factory<ChangePasswordRouter> {
  private final Provider<ChangePasswordBuilder.Component> componentProvider;

  private final Provider<ChangePasswordView> viewProvider;

  private final Provider<ChangePasswordInteractor> interactorProvider;

  public ChangePasswordBuilder_Module_Router$streaming_releaseFactory(
      Provider<ChangePasswordBuilder.Component> componentProvider,
      Provider<ChangePasswordView> viewProvider,
      Provider<ChangePasswordInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ChangePasswordRouter get() {
    // Providers are read in the order component, view, interactor on every get(). Nothing is
    // cached here.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static ChangePasswordBuilder_Module_Router$streaming_releaseFactory create(
      Provider<ChangePasswordBuilder.Component> componentProvider,
      Provider<ChangePasswordView> viewProvider,
      Provider<ChangePasswordInteractor> interactorProvider) {
    return new ChangePasswordBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, interactorProvider);
  }

  public static ChangePasswordRouter router$streaming_release(ChangePasswordBuilder.Component component,
      ChangePasswordView view, ChangePasswordInteractor interactor) {
    // A null from the module method becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(ChangePasswordBuilder.Module.router$streaming_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
