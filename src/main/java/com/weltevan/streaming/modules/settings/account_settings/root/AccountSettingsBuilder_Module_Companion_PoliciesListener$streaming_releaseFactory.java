/*
 * Supplies a PoliciesInteractor.Listener by calling policiesListener$streaming_release on a held
 * AccountSettingsBuilder.Module.Companion with an AccountSettingsInteractor from its provider.
 * get, create and the static helper all lead to that one call, and the helper refuses a null
 * result.
 */
package com.weltevan.streaming.modules.settings.account_settings.root;

import com.weltevan.streaming.modules.settings.account_settings.policies.PoliciesInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountSettingsBuilder_Module_Companion_PoliciesListener$streaming_releaseFactory implements Factory<PoliciesInteractor.Listener> {
  private final AccountSettingsBuilder.Module.Companion module;

  /**
   * Queried once per get, so each listener request resolves the interactor again through whatever
   * binding the provider wraps.
   */
  private final Provider<AccountSettingsInteractor> interactorProvider;

  public AccountSettingsBuilder_Module_Companion_PoliciesListener$streaming_releaseFactory(
      AccountSettingsBuilder.Module.Companion module, Provider<AccountSettingsInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public PoliciesInteractor.Listener get() {
    return policiesListener$streaming_release(module, interactorProvider.get());
  }

  public static AccountSettingsBuilder_Module_Companion_PoliciesListener$streaming_releaseFactory create(
      AccountSettingsBuilder.Module.Companion module, Provider<AccountSettingsInteractor> interactorProvider) {
    return new AccountSettingsBuilder_Module_Companion_PoliciesListener$streaming_releaseFactory(module, interactorProvider);
  }

  public static PoliciesInteractor.Listener policiesListener$streaming_release(
      AccountSettingsBuilder.Module.Companion instance, AccountSettingsInteractor interactor) {
    // Turns a null from the companion method into a NullPointerException with this message instead
    // of returning it.
    return Preconditions.checkNotNull(instance.policiesListener$streaming_release(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
