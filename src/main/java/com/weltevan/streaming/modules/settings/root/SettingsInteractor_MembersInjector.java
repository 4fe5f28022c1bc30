/*
 * Fills the injectable fields of an already built SettingsInteractor from six providers.
 * injectMembers first sets the presenter on the base Interactor type through
 * Interactor_MembersInjector, then sets the SettingsInteractor fields one after another:
 * presenter, user API client, support request helper, view model, tracking interface and mobile
 * streaming presenter. The static inject methods each assign one field, so code holding plain
 * values can fill single fields without a provider.
 */
package com.weltevan.streaming.modules.settings.root;

import com.weltevan.streaming.MobileStreamingPresenter;
import com.weltevan.streaming.bl.api.UserApiClient;
import com.weltevan.streaming.bl.support.SupportRequestHelper;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsInteractor_MembersInjector implements MembersInjector<SettingsInteractor> {
  private final Provider<SettingsInteractor.SettingsPresenter> presenterProvider;

  private final Provider<UserApiClient> userApiClientProvider;

  private final Provider<SupportRequestHelper> supportRequestHelperProvider;

  private final Provider<SettingsMutableViewModel> viewModelProvider;

  private final Provider<SettingsInteractor.TrackingInterface> trackingInterfaceProvider;

  private final Provider<MobileStreamingPresenter> mobileStreamingPresenterProvider;

  public SettingsInteractor_MembersInjector(
      Provider<SettingsInteractor.SettingsPresenter> presenterProvider,
      Provider<UserApiClient> userApiClientProvider,
      Provider<SupportRequestHelper> supportRequestHelperProvider,
      Provider<SettingsMutableViewModel> viewModelProvider,
      Provider<SettingsInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<MobileStreamingPresenter> mobileStreamingPresenterProvider) {
    this.presenterProvider = presenterProvider;
    this.userApiClientProvider = userApiClientProvider;
    this.supportRequestHelperProvider = supportRequestHelperProvider;
    this.viewModelProvider = viewModelProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
    this.mobileStreamingPresenterProvider = mobileStreamingPresenterProvider;
  }

  public static MembersInjector<SettingsInteractor> create(
      Provider<SettingsInteractor.SettingsPresenter> presenterProvider,
      Provider<UserApiClient> userApiClientProvider,
      Provider<SupportRequestHelper> supportRequestHelperProvider,
      Provider<SettingsMutableViewModel> viewModelProvider,
      Provider<SettingsInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<MobileStreamingPresenter> mobileStreamingPresenterProvider) {
    return new SettingsInteractor_MembersInjector(presenterProvider, userApiClientProvider, 
        supportRequestHelperProvider, viewModelProvider, trackingInterfaceProvider, mobileStreamingPresenterProvider);
  }

  /**
   * This must run before the interactor uses any of these fields, because until then they still
   * hold their default values.
   */
  @Override
  public void injectMembers(SettingsInteractor instance) {
    // The base Interactor type has its own presenter field, so it is filled separately from the
    // SettingsInteractor field set on the next line.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // presenterProvider.get() runs again here, so the two presenter fields hold one object only if
    // that provider returns the same instance each time.
    injectPresenter(instance, presenterProvider.get());
    // Fields are set in a fixed order, and a provider that throws leaves every later field unset.
    injectUserApiClient(instance, userApiClientProvider.get());
    injectSupportRequestHelper(instance, supportRequestHelperProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectTrackingInterface(instance, trackingInterfaceProvider.get());
    injectMobileStreamingPresenter(instance, mobileStreamingPresenterProvider.get());
  }

  /**
   * Writes the field directly, which needs it to be reachable from this package; the other inject
   * methods below work the same way.
   */
  public static void injectPresenter(SettingsInteractor instance,
      SettingsInteractor.SettingsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectUserApiClient(SettingsInteractor instance,
      UserApiClient userApiClient) {
    instance.userApiClient = userApiClient;
  }

  public static void injectSupportRequestHelper(SettingsInteractor instance,
      SupportRequestHelper supportRequestHelper) {
    instance.supportRequestHelper = supportRequestHelper;
  }

  public static void injectViewModel(SettingsInteractor instance,
      SettingsMutableViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectTrackingInterface(SettingsInteractor instance,
      SettingsInteractor.TrackingInterface trackingInterface) {
    instance.trackingInterface = trackingInterface;
  }

  public static void injectMobileStreamingPresenter(SettingsInteractor instance,
      MobileStreamingPresenter mobileStreamingPresenter) {
    instance.mobileStreamingPresenter = mobileStreamingPresenter;
  }
}
