/*
 * Creates a ChangePasswordInteractor and writes its presenter, listener and userApiClient
 * directly, bypassing the component so a test can supply its own objects. None of the arguments is
 * null-checked.
 */
package com.weltevan.streaming.modules.settings.account_settings.change_password;

import com.weltevan.streaming.bl.api.UserApiClient;

public class TestChangePasswordInteractor {

  private TestChangePasswordInteractor() {
  }

  public static ChangePasswordInteractor create(
      final ChangePasswordInteractor.ChangePasswordPresenter presenter,
      final ChangePasswordInteractor.Listener listener, final UserApiClient userApiClient) {
    ChangePasswordInteractor interactor = new ChangePasswordInteractor();
    interactor.presenter = presenter;
    interactor.listener = listener;
    interactor.userApiClient = userApiClient;
    return interactor;
  }
}
