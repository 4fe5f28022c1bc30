/*
 * Supplies an AccountSettingsMutableViewModel by calling viewModel$streaming_release on a held
 * AccountSettingsBuilder.Module.Companion. It has no other dependencies, so get just delegates to
 * the static helper with the stored companion.
 */
package com.weltevan.streaming.modules.settings.account_settings.root;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountSettingsBuilder_Module_Companion_ViewModel$streaming_releaseFactory implements Factory<AccountSettingsMutableViewModel> {
  private final AccountSettingsBuilder.Module.Companion module;

  public AccountSettingsBuilder_Module_Companion_ViewModel$streaming_releaseFactory(
      AccountSettingsBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public AccountSettingsMutableViewModel get() {
    return viewModel$streaming_release(module);
  }

  public static AccountSettingsBuilder_Module_Companion_ViewModel$streaming_releaseFactory create(
      AccountSettingsBuilder.Module.Companion module) {
    return new AccountSettingsBuilder_Module_Companion_ViewModel$streaming_releaseFactory(module);
  }

  public static AccountSettingsMutableViewModel viewModel$streaming_release(AccountSettingsBuilder.Module.Companion instance) {
    // Each call goes back to the companion, and a null return becomes a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(instance.viewModel$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
