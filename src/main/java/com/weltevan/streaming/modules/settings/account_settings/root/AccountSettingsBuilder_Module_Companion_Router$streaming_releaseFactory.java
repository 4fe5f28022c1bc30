/*
 * Builds an AccountSettingsRouter from a component, view, interactor and screen stack, each taken
 * from its own provider. It hands them to router$streaming_release on a held
 * AccountSettingsBuilder.Module.Companion. The factory keeps no state beyond these references. All
 * four providers are resolved on each get, and the static helper checks the router for null before
 * returning it.
 */
package com.weltevan.streaming.modules.settings.account_settings.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountSettingsBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<AccountSettingsRouter> {
  private final AccountSettingsBuilder.Module.Companion module;

  /**
   * The four providers are read only in get, so building the factory resolves none of them.
   */
  private final Provider<AccountSettingsBuilder.Component> componentProvider;

  private final Provider<AccountSettingsView> viewProvider;

  private final Provider<AccountSettingsInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public AccountSettingsBuilder_Module_Companion_Router$streaming_releaseFactory(
      AccountSettingsBuilder.Module.Companion module, Provider<AccountSettingsBuilder.Component> componentProvider,
      Provider<AccountSettingsView> viewProvider,
      Provider<AccountSettingsInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public AccountSettingsRouter get() {
    // Java evaluates these arguments left to right, so the component provider is asked first and
    // the screen stack provider last. If an earlier provider throws, the later ones are never
    // called.
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static AccountSettingsBuilder_Module_Companion_Router$streaming_releaseFactory create(
      AccountSettingsBuilder.Module.Companion module, Provider<AccountSettingsBuilder.Component> componentProvider,
      Provider<AccountSettingsView> viewProvider,
      Provider<AccountSettingsInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new AccountSettingsBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  public static AccountSettingsRouter router$streaming_release(AccountSettingsBuilder.Module.Companion instance,
      AccountSettingsBuilder.Component component, AccountSettingsView view,
      AccountSettingsInteractor interactor, ScreenStack screenStack) {
    // A null router from the companion is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
