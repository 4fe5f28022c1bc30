/*
 * Fills a TellAboutYourselfInteractor's injected fields from three providers. injectMembers sets
 * the presenter, listener and user meta info client in turn. The static inject methods each write
 * one field, so callers such as the component in this document can set fields with values they
 * already hold. The fields are assigned directly, so they must be reachable from this package.
 */
package com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself;

import com.weltevan.streaming.bl.api.UserMetaInfoApiClient;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TellAboutYourselfInteractor_MembersInjector implements MembersInjector<TellAboutYourselfInteractor> {
  private final Provider<TellAboutYourselfInteractor.TellAboutYourselfPresenter> presenterProvider;

  private final Provider<TellAboutYourselfInteractor.Listener> listenerProvider;

  private final Provider<UserMetaInfoApiClient> userMetaInfoApiClientProvider;

  public TellAboutYourselfInteractor_MembersInjector(
      Provider<TellAboutYourselfInteractor.TellAboutYourselfPresenter> presenterProvider,
      Provider<TellAboutYourselfInteractor.Listener> listenerProvider,
      Provider<UserMetaInfoApiClient> userMetaInfoApiClientProvider) {
    this.presenterProvider = presenterProvider;
    this.listenerProvider = listenerProvider;
    this.userMetaInfoApiClientProvider = userMetaInfoApiClientProvider;
  }

  public static MembersInjector<TellAboutYourselfInteractor> create(
      Provider<TellAboutYourselfInteractor.TellAboutYourselfPresenter> presenterProvider,
      Provider<TellAboutYourselfInteractor.Listener> listenerProvider,
      Provider<UserMetaInfoApiClient> userMetaInfoApiClientProvider) {
    return new TellAboutYourselfInteractor_MembersInjector(presenterProvider, listenerProvider, userMetaInfoApiClientProvider);
  }

  @Override
  public void injectMembers(TellAboutYourselfInteractor instance) {
    // The presenter goes into both the base Interactor field and this class's own field.
    // presenterProvider is asked twice, so the two fields hold the same object only if the
    // provider returns one instance each time.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectListener(instance, listenerProvider.get());
    injectUserMetaInfoApiClient(instance, userMetaInfoApiClientProvider.get());
  }

  public static void injectPresenter(TellAboutYourselfInteractor instance,
      TellAboutYourselfInteractor.TellAboutYourselfPresenter presenter) {
    // A plain assignment with no null check, so a null presenter is stored as it is.
    instance.presenter = presenter;
  }

  public static void injectListener(TellAboutYourselfInteractor instance,
      TellAboutYourselfInteractor.Listener listener) {
    instance.listener = listener;
  }

  public static void injectUserMetaInfoApiClient(TellAboutYourselfInteractor instance,
      UserMetaInfoApiClient userMetaInfoApiClient) {
    instance.userMetaInfoApiClient = userMetaInfoApiClient;
  }
}
