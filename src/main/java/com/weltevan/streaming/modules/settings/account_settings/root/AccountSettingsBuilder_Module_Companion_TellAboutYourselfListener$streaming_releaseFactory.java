/*
 * Supplies a TellAboutYourselfInteractor.Listener by calling
 * tellAboutYourselfListener$streaming_release on a held AccountSettingsBuilder.Module.Companion
 * with an AccountSettingsInteractor from its provider. Each get pulls the interactor again, then
 * goes through the static helper. The helper can also be called directly with an explicit
 * companion and interactor and applies the same null check.
 */
package com.weltevan.streaming.modules.settings.account_settings.root;

import com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself.TellAboutYourselfInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountSettingsBuilder_Module_Companion_TellAboutYourselfListener$streaming_releaseFactory implements Factory<TellAboutYourselfInteractor.Listener> {
  private final AccountSettingsBuilder.Module.Companion module;

  /**
   * The interactor is not resolved until get runs, not when create or the constructor is called.
   */
  private final Provider<AccountSettingsInteractor> interactorProvider;

  public AccountSettingsBuilder_Module_Companion_TellAboutYourselfListener$streaming_releaseFactory(
      AccountSettingsBuilder.Module.Companion module, Provider<AccountSettingsInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public TellAboutYourselfInteractor.Listener get() {
    return tellAboutYourselfListener$streaming_release(module, interactorProvider.get());
  }

  public static AccountSettingsBuilder_Module_Companion_TellAboutYourselfListener$streaming_releaseFactory create(
      AccountSettingsBuilder.Module.Companion module, Provider<AccountSettingsInteractor> interactorProvider) {
    return new AccountSettingsBuilder_Module_Companion_TellAboutYourselfListener$streaming_releaseFactory(module, interactorProvider);
  }

  public static TellAboutYourselfInteractor.Listener tellAboutYourselfListener$streaming_release(
      AccountSettingsBuilder.Module.Companion instance, AccountSettingsInteractor interactor) {
    // Throws a NullPointerException with this message when the companion returns null.
    return Preconditions.checkNotNull(instance.tellAboutYourselfListener$streaming_release(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
