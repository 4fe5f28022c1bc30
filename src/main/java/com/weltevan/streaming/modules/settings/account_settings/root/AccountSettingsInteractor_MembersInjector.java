/*
 * Assigns the dependencies of an AccountSettingsInteractor by writing straight into its fields,
 * with one static inject method per field. A Dagger component can either build this injector
 * through create with eight providers and call injectMembers, or call the static methods itself.
 * injectMembers pulls one value from each provider and hands it to the matching static method. The
 * presenter is written twice: once into the RIBs base Interactor through
 * Interactor_MembersInjector and once into the interactor's own presenter field. Nothing here
 * checks for null, so a provider that yields null leaves the field null.
 */
package com.weltevan.streaming.modules.settings.account_settings.root;

import android.content.Intent;

import com.weltevan.streaming.MobileStreamingPresenter;
import com.weltevan.streaming.bl.api.UserApiClient;
import com.weltevan.streaming.bl.api.UserMetaInfoApiClient;
import com.weltevan.streaming.bl.settings.SettingsService;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import io.reactivex.Observable;

import javax.inject.Provider;

import kotlin.Triple;

public final class AccountSettingsInteractor_MembersInjector implements MembersInjector<AccountSettingsInteractor> {
  /**
   * Each provider is held unchanged and asked for a value only when injectMembers runs, so values
   * are resolved at injection time, not when the injector is built.
   */
  private final Provider<AccountSettingsInteractor.AccountSettingsPresenter> presenterProvider;

  private final Provider<AccountSettingsInteractor.Listener> listenerProvider;

  private final Provider<AccountSettingsMutableViewModel> viewModelProvider;

  private final Provider<UserApiClient> userApiClientProvider;

  private final Provider<UserMetaInfoApiClient> userMetaInfoApiClientProvider;

  private final Provider<SettingsService> settingsServiceProvider;

  private final Provider<MobileStreamingPresenter> mobileStreamingPresenterProvider;

  /**
   * A stream of triples of two Integers and an Intent; this injector only passes it through and
   * never subscribes to it.
   */
  private final Provider<Observable<Triple<Integer, Integer, Intent>>> activityResultStreamProvider;

  public AccountSettingsInteractor_MembersInjector(
      Provider<AccountSettingsInteractor.AccountSettingsPresenter> presenterProvider,
      Provider<AccountSettingsInteractor.Listener> listenerProvider,
      Provider<AccountSettingsMutableViewModel> viewModelProvider,
      Provider<UserApiClient> userApiClientProvider,
      Provider<UserMetaInfoApiClient> userMetaInfoApiClientProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<MobileStreamingPresenter> mobileStreamingPresenterProvider,
      Provider<Observable<Triple<Integer, Integer, Intent>>> activityResultStreamProvider) {
    this.presenterProvider = presenterProvider;
    this.listenerProvider = listenerProvider;
    this.viewModelProvider = viewModelProvider;
    this.userApiClientProvider = userApiClientProvider;
    this.userMetaInfoApiClientProvider = userMetaInfoApiClientProvider;
    this.settingsServiceProvider = settingsServiceProvider;
    this.mobileStreamingPresenterProvider = mobileStreamingPresenterProvider;
    this.activityResultStreamProvider = activityResultStreamProvider;
  }

  /**
   * Returns a new injector holding the eight providers exactly as given, in the same order as the
   * constructor.
   */
  public static MembersInjector<AccountSettingsInteractor> create(
      Provider<AccountSettingsInteractor.AccountSettingsPresenter> presenterProvider,
      Provider<AccountSettingsInteractor.Listener> listenerProvider,
      Provider<AccountSettingsMutableViewModel> viewModelProvider,
      Provider<UserApiClient> userApiClientProvider,
      Provider<UserMetaInfoApiClient> userMetaInfoApiClientProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<MobileStreamingPresenter> mobileStreamingPresenterProvider,
      Provider<Observable<Triple<Integer, Integer, Intent>>> activityResultStreamProvider) {
    return new AccountSettingsInteractor_MembersInjector(presenterProvider, listenerProvider, viewModelProvider, userApiClientProvider, userMetaInfoApiClientProvider, settingsServiceProvider, mobileStreamingPresenterProvider, activityResultStreamProvider);
  }

  @Override
  public void injectMembers(AccountSettingsInteractor instance) {
    // The base-class field is set first, then the subclass field. presenterProvider.get() is
    // called twice, so both fields hold one object only if that provider returns the same instance
    // on each call, as a DoubleCheck-wrapped provider does.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectPresenter(instance, presenterProvider.get());
    // None of these assignments reads another field, so their order here carries no requirement.
    injectListener(instance, listenerProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectUserApiClient(instance, userApiClientProvider.get());
    injectUserMetaInfoApiClient(instance, userMetaInfoApiClientProvider.get());
    injectSettingsService(instance, settingsServiceProvider.get());
    injectMobileStreamingPresenter(instance, mobileStreamingPresenterProvider.get());
    injectActivityResultStream(instance, activityResultStreamProvider.get());
  }

  /**
   * These static setters write package-visible fields directly with no checks, so callers can use
   * them without an injector instance, as the generated component does.
   */
  public static void injectPresenter(AccountSettingsInteractor instance,
      AccountSettingsInteractor.AccountSettingsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectListener(AccountSettingsInteractor instance,
      AccountSettingsInteractor.Listener listener) {
    instance.listener = listener;
  }

  public static void injectViewModel(AccountSettingsInteractor instance,
      AccountSettingsMutableViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectUserApiClient(AccountSettingsInteractor instance,
      UserApiClient userApiClient) {
    instance.userApiClient = userApiClient;
  }

  public static void injectUserMetaInfoApiClient(AccountSettingsInteractor instance,
      UserMetaInfoApiClient userMetaInfoApiClient) {
    instance.userMetaInfoApiClient = userMetaInfoApiClient;
  }

  public static void injectSettingsService(AccountSettingsInteractor instance,
      SettingsService settingsService) {
    instance.settingsService = settingsService;
  }

  public static void injectMobileStreamingPresenter(AccountSettingsInteractor instance,
      MobileStreamingPresenter mobileStreamingPresenter) {
    instance.mobileStreamingPresenter = mobileStreamingPresenter;
  }

  public static void injectActivityResultStream(AccountSettingsInteractor instance,
      Observable<Triple<Integer, Integer, Intent>> activityResultStream) {
    instance.activityResultStream = activityResultStream;
  }
}
