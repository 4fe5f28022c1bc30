/*
 * Supplies a ChangePasswordRouter to Dagger by calling router$streaming_release on a held
 * ChangePasswordBuilder.Module.Companion instance. On each get() call it reads the component, view
 * and interactor from their providers. The static router$streaming_release turns a null result
 * into an exception, so a caller of get() never receives null.
 */
package com.weltevan.streaming.modules.settings.account_settings.change_password;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChangePasswordBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<ChangePasswordRouter> {
  /**
   * Companion instance whose router$streaming_release builds the router. This factory needs an
   * instance, whereas the factory without Companion calls a static module method.
   */
  private final ChangePasswordBuilder.Module.Companion module;

  private final Provider<ChangePasswordBuilder.Component> componentProvider;

  private final Provider<ChangePasswordView> viewProvider;

  private final Provider<ChangePasswordInteractor> interactorProvider;

  public ChangePasswordBuilder_Module_Companion_Router$streaming_releaseFactory(
      ChangePasswordBuilder.Module.Companion module,
      Provider<ChangePasswordBuilder.Component> componentProvider,
      Provider<ChangePasswordView> viewProvider,
      Provider<ChangePasswordInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ChangePasswordRouter get() {
    // Each call reads all three providers afresh and builds a new router. Any caching comes from a
    // wrapping provider such as DoubleCheck.
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static ChangePasswordBuilder_Module_Companion_Router$streaming_releaseFactory create(
      ChangePasswordBuilder.Module.Companion module,
      Provider<ChangePasswordBuilder.Component> componentProvider,
      Provider<ChangePasswordView> viewProvider,
      Provider<ChangePasswordInteractor> interactorProvider) {
    return new ChangePasswordBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, interactorProvider);
  }

  public static ChangePasswordRouter router$streaming_release(ChangePasswordBuilder.Module.Companion instance,
      ChangePasswordBuilder.Component component, ChangePasswordView view,
      ChangePasswordInteractor interactor) {
    // checkNotNull throws NullPointerException with this message when the module method returns
    // null, so the error appears at injection time instead of later.
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
