/*
 * Fills the presenter, listener and userApiClient fields of a ChangePasswordInteractor after it
 * has been constructed. injectMembers reads each provider in turn and assigns through the static
 * inject methods. Those methods write the fields directly, which works only because this class
 * shares the interactor's package. DaggerChangePasswordBuilder_Component calls the same static
 * methods one by one, and TestChangePasswordInteractor makes the same assignments by hand.
 */
package com.weltevan.streaming.modules.settings.account_settings.change_password;

import com.weltevan.streaming.bl.api.UserApiClient;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangePasswordInteractor_MembersInjector implements MembersInjector<ChangePasswordInteractor> {
  private final Provider<ChangePasswordInteractor.ChangePasswordPresenter> presenterProvider;

  private final Provider<ChangePasswordInteractor.Listener> listenerProvider;

  private final Provider<UserApiClient> userApiClientProvider;

  public ChangePasswordInteractor_MembersInjector(
      Provider<ChangePasswordInteractor.ChangePasswordPresenter> presenterProvider,
      Provider<ChangePasswordInteractor.Listener> listenerProvider,
      Provider<UserApiClient> userApiClientProvider) {
    this.presenterProvider = presenterProvider;
    this.listenerProvider = listenerProvider;
    this.userApiClientProvider = userApiClientProvider;
  }

  public static MembersInjector<ChangePasswordInteractor> create(
      Provider<ChangePasswordInteractor.ChangePasswordPresenter> presenterProvider,
      Provider<ChangePasswordInteractor.Listener> listenerProvider,
      Provider<UserApiClient> userApiClientProvider) {
    return new ChangePasswordInteractor_MembersInjector(presenterProvider, listenerProvider, userApiClientProvider);
  }

  @Override
  public void injectMembers(ChangePasswordInteractor instance) {
    // Sets the presenter held by the rib core Interactor base through that library's own injector,
    // before the next line sets this interactor's presenter field. Each line calls
    // presenterProvider.get() separately.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectListener(instance, listenerProvider.get());
    // Fields are written without a null check here, so whatever the providers return, including
    // null, is stored.
    injectUserApiClient(instance, userApiClientProvider.get());
  }

  public static void injectPresenter(ChangePasswordInteractor instance,
      ChangePasswordInteractor.ChangePasswordPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectListener(ChangePasswordInteractor instance, ChangePasswordInteractor.Listener listener) {
    instance.listener = listener;
  }

  public static void injectUserApiClient(ChangePasswordInteractor instance,
      UserApiClient userApiClient) {
    instance.userApiClient = userApiClient;
  }
}
