/*
 * Supplies an AccountSettingsMutableViewModel by calling the static, argument-free
 * viewModel$streaming_release on AccountSettingsBuilder.Module and null-checking the result.
 */
package com.weltevan.streaming.modules.settings.account_settings.root;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountSettingsBuilder_Module_ViewModel$streaming_releaseFactory implements Factory<AccountSettingsMutableViewModel> {
  /**
   * The factory has no state, so create always returns this one shared instance. Each get still
   * calls the module method anew.
   */
  private static final AccountSettingsBuilder_Module_ViewModel$streaming_releaseFactory INSTANCE = new AccountSettingsBuilder_Module_ViewModel$streaming_releaseFactory();

  @Override
  public AccountSettingsMutableViewModel get() {
    return viewModel$streaming_release();
  }

  public static AccountSettingsBuilder_Module_ViewModel$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static AccountSettingsMutableViewModel viewModel$streaming_release() {
    return Preconditions.checkNotNull(
        AccountSettingsBuilder.Module.viewModel$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
