/*
 * Supplies a ChangePasswordInteractor.Listener by calling changePasswordListener$streaming_release
 * on a held AccountSettingsBuilder.Module.Companion, passing an AccountSettingsInteractor from its
 * provider. The companion is fixed at construction and reused on every get. The interactor is
 * requested from its provider again on each get, and the static helper then rejects a null result.
 */
package com.weltevan.streaming.modules.settings.account_settings.root;

import com.weltevan.streaming.modules.settings.account_settings.change_password.ChangePasswordInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountSettingsBuilder_Module_Companion_ChangePasswordListener$streaming_releaseFactory implements Factory<ChangePasswordInteractor.Listener> {
  /**
   * Not checked when the factory is built, so a null companion fails with a NullPointerException
   * only when get first calls through it.
   */
  private final AccountSettingsBuilder.Module.Companion module;

  private final Provider<AccountSettingsInteractor> interactorProvider;

  public AccountSettingsBuilder_Module_Companion_ChangePasswordListener$streaming_releaseFactory(
      AccountSettingsBuilder.Module.Companion module, Provider<AccountSettingsInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ChangePasswordInteractor.Listener get() {
    return changePasswordListener$streaming_release(module, interactorProvider.get());
  }

  public static AccountSettingsBuilder_Module_Companion_ChangePasswordListener$streaming_releaseFactory create(
      AccountSettingsBuilder.Module.Companion module, Provider<AccountSettingsInteractor> interactorProvider) {
    return new AccountSettingsBuilder_Module_Companion_ChangePasswordListener$streaming_releaseFactory(module, interactorProvider);
  }

  public static ChangePasswordInteractor.Listener changePasswordListener$streaming_release(
      AccountSettingsBuilder.Module.Companion instance, AccountSettingsInteractor interactor) {
    // A null return from the companion becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.changePasswordListener$streaming_release(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
