/*
 * Supplies a TellAboutYourselfInteractor.Listener by giving an AccountSettingsInteractor from its
 * provider to the static tellAboutYourselfListener$streaming_release on
 * AccountSettingsBuilder.Module. The factory keeps only that provider. get delegates to the static
 * helper, which can also be called directly with an interactor.
 */
package com.weltevan.streaming.modules.settings.account_settings.root;

import com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself.TellAboutYourselfInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountSettingsBuilder_Module_TellAboutYourselfListener$streaming_releaseFactory implements Factory<TellAboutYourselfInteractor.Listener> {
  /**
   * Looked up on each get rather than when create builds the factory.
   */
  private final Provider<AccountSettingsInteractor> interactorProvider;

  public AccountSettingsBuilder_Module_TellAboutYourselfListener$streaming_releaseFactory(
      Provider<AccountSettingsInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public TellAboutYourselfInteractor.Listener get() {
    return tellAboutYourselfListener$streaming_release(interactorProvider.get());
  }

  public static AccountSettingsBuilder_Module_TellAboutYourselfListener$streaming_releaseFactory create(
      Provider<AccountSettingsInteractor> interactorProvider) {
    return new AccountSettingsBuilder_Module_TellAboutYourselfListener$streaming_releaseFactory(interactorProvider);
  }

  public static TellAboutYourselfInteractor.Listener tellAboutYourselfListener$streaming_release(
      AccountSettingsInteractor interactor) {
    // A null listener from the module method triggers a NullPointerException with this message.
    return Preconditions.checkNotNull(
        AccountSettingsBuilder.Module.tellAboutYourselfListener$streaming_release(interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
