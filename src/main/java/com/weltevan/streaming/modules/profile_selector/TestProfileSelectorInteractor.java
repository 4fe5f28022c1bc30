/*
 * Builds a ProfileSelectorInteractor for tests by writing the same five fields that
 * ProfileSelectorInteractor_MembersInjector fills. Nothing is null-checked, so tests may pass null
 * for collaborators they leave unused. Only the subclass presenter field is written. The base
 * Interactor presenter, which injectMembers also sets, stays as the constructor leaves it.
 */
package com.weltevan.streaming.modules.profile_selector;

import com.weltevan.streaming.bl.profiles.ProfilesService;

/** Test util class for {@link ProfileSelectorInteractor}. */
public class TestProfileSelectorInteractor {

  private TestProfileSelectorInteractor() {
    // do not construct.
  }

  /** Creates an instance of {@link ProfileSelectorInteractor}. */
  public static ProfileSelectorInteractor create(
      ProfileSelectorInteractor.ProfileSelectorPresenter presenter,
      ProfileSelectorInteractor.Listener listener,
      ProfilesService profilesService,
      ProfileSelectorViewModel viewModel,
      ProfileSelectorInteractor.TrackingInterface trackingInterface) {
    ProfileSelectorInteractor interactor = new ProfileSelectorInteractor();
    interactor.presenter = presenter;
    interactor.listener = listener;
    interactor.profilesService = profilesService;
    interactor.viewModel = viewModel;
    interactor.trackingInterface = trackingInterface;
    return interactor;
  }
}
