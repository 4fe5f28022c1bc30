/*
 * Builds an AccountSettingsRouter by calling the static router$streaming_release on
 * AccountSettingsBuilder.Module with a component, view, interactor and screen stack, each from its
 * own provider. The module method is static, so the factory holds only the four providers. get
 * resolves all of them on each call, and the static helper null-checks the router.
 */
package com.weltevan.streaming.modules.settings.account_settings.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountSettingsBuilder_Module_Router$streaming_releaseFactory implements Factory<AccountSettingsRouter> {
  /**
   * None of the four providers is touched before get, so setting up the factory resolves no
   * dependencies.
   */
  private final Provider<AccountSettingsBuilder.Component> componentProvider;

  private final Provider<AccountSettingsView> viewProvider;

  private final Provider<AccountSettingsInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public AccountSettingsBuilder_Module_Router$streaming_releaseFactory(
      Provider<AccountSettingsBuilder.Component> componentProvider,
      Provider<AccountSettingsView> viewProvider,
      Provider<AccountSettingsInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public AccountSettingsRouter get() {
    // Arguments are evaluated left to right: component first, then view, interactor and screen
    // stack. If an earlier provider throws, the later ones are never asked.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static AccountSettingsBuilder_Module_Router$streaming_releaseFactory create(
      Provider<AccountSettingsBuilder.Component> componentProvider,
      Provider<AccountSettingsView> viewProvider,
      Provider<AccountSettingsInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new AccountSettingsBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  public static AccountSettingsRouter router$streaming_release(
      AccountSettingsBuilder.Component component, AccountSettingsView view,
      AccountSettingsInteractor interactor, ScreenStack screenStack) {
    // Turns a null router into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        AccountSettingsBuilder.Module.router$streaming_release(component, view, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
