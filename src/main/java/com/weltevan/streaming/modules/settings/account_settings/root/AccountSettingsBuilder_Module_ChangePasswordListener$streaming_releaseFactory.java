/*
 * Supplies a ChangePasswordInteractor.Listener. It takes an AccountSettingsInteractor from its
 * provider and passes it to the static changePasswordListener$streaming_release method on
 * AccountSettingsBuilder.Module. The instance get method and the static create and helper methods
 * all lead to that one call, so the null check below covers every route.
 */
package com.weltevan.streaming.modules.settings.account_settings.root;

import com.weltevan.streaming.modules.settings.account_settings.change_password.ChangePasswordInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountSettingsBuilder_Module_ChangePasswordListener$streaming_releaseFactory implements Factory<ChangePasswordInteractor.Listener> {
  /**
   * Read only inside get, so the interactor is resolved when a listener is requested, not when the
   * factory is built.
   */
  private final Provider<AccountSettingsInteractor> interactorProvider;

  public AccountSettingsBuilder_Module_ChangePasswordListener$streaming_releaseFactory(
      Provider<AccountSettingsInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ChangePasswordInteractor.Listener get() {
    return changePasswordListener$streaming_release(interactorProvider.get());
  }

  public static AccountSettingsBuilder_Module_ChangePasswordListener$streaming_releaseFactory create(
      Provider<AccountSettingsInteractor> interactorProvider) {
    return new AccountSettingsBuilder_Module_ChangePasswordListener$streaming_releaseFactory(interactorProvider);
  }

  public static ChangePasswordInteractor.Listener changePasswordListener$streaming_release(
      AccountSettingsInteractor interactor) {
    // Throws a NullPointerException with this message if the module method returns null, so no
    // null listener is handed out.
    return Preconditions.checkNotNull(
        AccountSettingsBuilder.Module.changePasswordListener$streaming_release(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
