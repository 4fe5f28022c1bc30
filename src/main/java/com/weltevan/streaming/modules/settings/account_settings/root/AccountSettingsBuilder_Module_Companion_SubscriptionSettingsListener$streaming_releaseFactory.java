/*
 * Supplies a SubscriptionSettingsInteractor.Listener by passing an AccountSettingsInteractor from
 * its provider to subscriptionSettingsListener$streaming_release on a held
 * AccountSettingsBuilder.Module.Companion. The instance get, the static create and the static
 * helper form one route that ends in a null check. Callers that skip the factory object and call
 * the helper directly get the same check.
 */
package com.weltevan.streaming.modules.settings.account_settings.root;

import com.weltevan.streaming.modules.settings.account_settings.subscription.SubscriptionSettingsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountSettingsBuilder_Module_Companion_SubscriptionSettingsListener$streaming_releaseFactory implements Factory<SubscriptionSettingsInteractor.Listener> {
  /**
   * Kept for the factory's lifetime and used as the receiver on every get; it is not null-checked
   * here.
   */
  private final AccountSettingsBuilder.Module.Companion module;

  private final Provider<AccountSettingsInteractor> interactorProvider;

  public AccountSettingsBuilder_Module_Companion_SubscriptionSettingsListener$streaming_releaseFactory(
      AccountSettingsBuilder.Module.Companion module, Provider<AccountSettingsInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SubscriptionSettingsInteractor.Listener get() {
    return subscriptionSettingsListener$streaming_release(module, interactorProvider.get());
  }

  public static AccountSettingsBuilder_Module_Companion_SubscriptionSettingsListener$streaming_releaseFactory create(
      AccountSettingsBuilder.Module.Companion module, Provider<AccountSettingsInteractor> interactorProvider) {
    return new AccountSettingsBuilder_Module_Companion_SubscriptionSettingsListener$streaming_releaseFactory(module, interactorProvider);
  }

  public static SubscriptionSettingsInteractor.Listener subscriptionSettingsListener$streaming_release(
      AccountSettingsBuilder.Module.Companion instance, AccountSettingsInteractor interactor) {
    // Rejects a null listener with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.subscriptionSettingsListener$streaming_release(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
