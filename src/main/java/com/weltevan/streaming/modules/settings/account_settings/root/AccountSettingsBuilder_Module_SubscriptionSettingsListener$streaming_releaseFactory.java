/*
 * Supplies a SubscriptionSettingsInteractor.Listener by passing an AccountSettingsInteractor from
 * its provider to the static subscriptionSettingsListener$streaming_release on
 * AccountSettingsBuilder.Module. Only the provider is stored, and get and the static helper share
 * one route and its null check.
 */
package com.weltevan.streaming.modules.settings.account_settings.root;

import com.weltevan.streaming.modules.settings.account_settings.subscription.SubscriptionSettingsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountSettingsBuilder_Module_SubscriptionSettingsListener$streaming_releaseFactory implements Factory<SubscriptionSettingsInteractor.Listener> {
  /**
   * Resolved inside get on every call, not at construction.
   */
  private final Provider<AccountSettingsInteractor> interactorProvider;

  public AccountSettingsBuilder_Module_SubscriptionSettingsListener$streaming_releaseFactory(
      Provider<AccountSettingsInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SubscriptionSettingsInteractor.Listener get() {
    return subscriptionSettingsListener$streaming_release(interactorProvider.get());
  }

  public static AccountSettingsBuilder_Module_SubscriptionSettingsListener$streaming_releaseFactory create(
      Provider<AccountSettingsInteractor> interactorProvider) {
    return new AccountSettingsBuilder_Module_SubscriptionSettingsListener$streaming_releaseFactory(interactorProvider);
  }

  public static SubscriptionSettingsInteractor.Listener subscriptionSettingsListener$streaming_release(
      AccountSettingsInteractor interactor) {
    // If the module method returns null, this throws a NullPointerException with the message below
    // instead of returning it.
    return Preconditions.checkNotNull(
        AccountSettingsBuilder.Module.subscriptionSettingsListener$streaming_release(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
