/*
 * Fills a SubscriptionSettingsInteractor's fields from four providers. injectMembers() reads each
 * provider and hands the value to one static setter per field. The static setters also work alone:
 * the component calls them directly with its own values, passing its presenter to the base
 * Interactor's setter as well. The setters write the fields directly, so the interactor's fields
 * must be visible within this package.
 */
package com.weltevan.streaming.modules.settings.account_settings.subscription;

import com.weltevan.streaming.MobileStreamingPresenter;
import com.weltevan.streaming.bl.subscription.SubscriptionService;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SubscriptionSettingsInteractor_MembersInjector implements MembersInjector<SubscriptionSettingsInteractor> {
  // Read twice per injectMembers() call, once for the base class field and once for the subclass
  // field.
  private final Provider<SubscriptionSettingsInteractor.SubscriptionSettingsPresenter> presenterProvider;

  private final Provider<SubscriptionSettingsInteractor.Listener> listenerProvider;

  private final Provider<MobileStreamingPresenter> mobileStreamingPresenterProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  public SubscriptionSettingsInteractor_MembersInjector(
      Provider<SubscriptionSettingsInteractor.SubscriptionSettingsPresenter> presenterProvider,
      Provider<SubscriptionSettingsInteractor.Listener> listenerProvider,
      Provider<MobileStreamingPresenter> mobileStreamingPresenterProvider,
      Provider<SubscriptionService> subscriptionServiceProvider) {
    this.presenterProvider = presenterProvider;
    this.listenerProvider = listenerProvider;
    this.mobileStreamingPresenterProvider = mobileStreamingPresenterProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
  }

  public static MembersInjector<SubscriptionSettingsInteractor> create(
      Provider<SubscriptionSettingsInteractor.SubscriptionSettingsPresenter> presenterProvider,
      Provider<SubscriptionSettingsInteractor.Listener> listenerProvider,
      Provider<MobileStreamingPresenter> mobileStreamingPresenterProvider,
      Provider<SubscriptionService> subscriptionServiceProvider) {
    return new SubscriptionSettingsInteractor_MembersInjector(presenterProvider, listenerProvider, mobileStreamingPresenterProvider, subscriptionServiceProvider);
  }

  @Override
  public void injectMembers(SubscriptionSettingsInteractor instance) {
    // The base class field has to be set as well as this class's own presenter field, because each
    // class keeps a separate field.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // This second get() is a separate call, so the two presenter fields hold the same object only
    // if the provider returns the same one each time.
    injectPresenter(instance, presenterProvider.get());
    // No null check here, unlike the component, so a null listener from the provider is stored as
    // it is.
    injectListener(instance, listenerProvider.get());
    injectMobileStreamingPresenter(instance, mobileStreamingPresenterProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
  }

  public static void injectPresenter(SubscriptionSettingsInteractor instance,
      SubscriptionSettingsInteractor.SubscriptionSettingsPresenter presenter) {
    // Writes the field directly with no check, so a null presenter is stored as given.
    instance.presenter = presenter;
  }

  public static void injectListener(SubscriptionSettingsInteractor instance,
      SubscriptionSettingsInteractor.Listener listener) {
    instance.listener = listener;
  }

  public static void injectMobileStreamingPresenter(SubscriptionSettingsInteractor instance,
      MobileStreamingPresenter mobileStreamingPresenter) {
    instance.mobileStreamingPresenter = mobileStreamingPresenter;
  }

  public static void injectSubscriptionService(SubscriptionSettingsInteractor instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }
}
