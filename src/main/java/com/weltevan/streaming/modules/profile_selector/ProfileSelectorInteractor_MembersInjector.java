/*
 * Fills the five injectable fields of a ProfileSelectorInteractor. It can work as a
 * MembersInjector built from providers, or through static setters that callers use one at a time.
 * Every setter writes the field directly, so those fields must stay visible within this package.
 * DaggerProfileSelectorBuilder_Component uses only the static setters and feeds them values from
 * its own providers.
 */
package com.weltevan.streaming.modules.profile_selector;

import com.weltevan.streaming.bl.profiles.ProfilesService;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileSelectorInteractor_MembersInjector implements MembersInjector<ProfileSelectorInteractor> {
  private final Provider<ProfileSelectorInteractor.ProfileSelectorPresenter> presenterProvider;

  private final Provider<ProfileSelectorInteractor.Listener> listenerProvider;

  private final Provider<ProfilesService> profilesServiceProvider;

  private final Provider<ProfileSelectorViewModel> viewModelProvider;

  private final Provider<ProfileSelectorInteractor.TrackingInterface> trackingInterfaceProvider;

  public ProfileSelectorInteractor_MembersInjector(
      Provider<ProfileSelectorInteractor.ProfileSelectorPresenter> presenterProvider,
      Provider<ProfileSelectorInteractor.Listener> listenerProvider,
      Provider<ProfilesService> profilesServiceProvider,
      Provider<ProfileSelectorViewModel> viewModelProvider,
      Provider<ProfileSelectorInteractor.TrackingInterface> trackingInterfaceProvider) {
    this.presenterProvider = presenterProvider;
    this.listenerProvider = listenerProvider;
    this.profilesServiceProvider = profilesServiceProvider;
    this.viewModelProvider = viewModelProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
  }

  public static MembersInjector<ProfileSelectorInteractor> create(
      Provider<ProfileSelectorInteractor.ProfileSelectorPresenter> presenterProvider,
      Provider<ProfileSelectorInteractor.Listener> listenerProvider,
      Provider<ProfilesService> profilesServiceProvider,
      Provider<ProfileSelectorViewModel> viewModelProvider,
      Provider<ProfileSelectorInteractor.TrackingInterface> trackingInterfaceProvider) {
    return new ProfileSelectorInteractor_MembersInjector(presenterProvider, listenerProvider, profilesServiceProvider, viewModelProvider, trackingInterfaceProvider);
  }

  @Override
  public void injectMembers(ProfileSelectorInteractor instance) {
    // presenterProvider is asked twice, once for the base Interactor field and once for the
    // subclass field. Only a caching provider guarantees both fields hold the same object.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectPresenter(instance, presenterProvider.get());
    // No null checks on this path: whatever a provider returns, null included, is stored as is.
    injectListener(instance, listenerProvider.get());
    injectProfilesService(instance, profilesServiceProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectTrackingInterface(instance, trackingInterfaceProvider.get());
  }

  /**
   * A plain field write; calling it again replaces the earlier presenter, and a null argument is
   * stored.
   */
  public static void injectPresenter(ProfileSelectorInteractor instance,
      ProfileSelectorInteractor.ProfileSelectorPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectListener(ProfileSelectorInteractor instance,
      ProfileSelectorInteractor.Listener listener) {
    // Read by the interactor from the field, so this must run before the interactor uses its
    // listener.
    instance.listener = listener;
  }

  public static void injectProfilesService(ProfileSelectorInteractor instance,
      ProfilesService profilesService) {
    // The component passes the service it just fetched from its parent, not its
    // profilesServiceProvider.
    instance.profilesService = profilesService;
  }

  public static void injectViewModel(ProfileSelectorInteractor instance,
      ProfileSelectorViewModel viewModel) {
    // Passing the same view model to two interactors makes them share it.
    instance.viewModel = viewModel;
  }

  public static void injectTrackingInterface(ProfileSelectorInteractor instance,
      ProfileSelectorInteractor.TrackingInterface trackingInterface) {
    instance.trackingInterface = trackingInterface;
  }
}
