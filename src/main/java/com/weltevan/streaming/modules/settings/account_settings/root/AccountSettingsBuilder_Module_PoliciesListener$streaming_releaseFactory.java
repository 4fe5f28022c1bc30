/*
 * Supplies a PoliciesInteractor.Listener by passing an AccountSettingsInteractor from its provider
 * to the static policiesListener$streaming_release method on AccountSettingsBuilder.Module. No
 * module instance is held because the target method is static. create and get both end in the
 * static helper's null check.
 */
package com.weltevan.streaming.modules.settings.account_settings.root;

import com.weltevan.streaming.modules.settings.account_settings.policies.PoliciesInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountSettingsBuilder_Module_PoliciesListener$streaming_releaseFactory implements Factory<PoliciesInteractor.Listener> {
  /**
   * Read only in get, so each listener request resolves the interactor anew through the provider.
   */
  private final Provider<AccountSettingsInteractor> interactorProvider;

  public AccountSettingsBuilder_Module_PoliciesListener$streaming_releaseFactory(
      Provider<AccountSettingsInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public PoliciesInteractor.Listener get() {
    return policiesListener$streaming_release(interactorProvider.get());
  }

  public static AccountSettingsBuilder_Module_PoliciesListener$streaming_releaseFactory create(
      Provider<AccountSettingsInteractor> interactorProvider) {
    return new AccountSettingsBuilder_Module_PoliciesListener$streaming_releaseFactory(interactorProvider);
  }

  public static PoliciesInteractor.Listener policiesListener$streaming_release(
      AccountSettingsInteractor interactor) {
    // A null from the module method is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        AccountSettingsBuilder.Module.policiesListener$streaming_release(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
