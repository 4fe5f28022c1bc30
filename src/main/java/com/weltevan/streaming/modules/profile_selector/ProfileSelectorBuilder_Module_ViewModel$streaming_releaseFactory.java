/*
 * Creates a ProfileSelectorViewModel by passing a ProfilesService to
 * ProfileSelectorBuilder.Module's static view model method. In the component this factory sits
 * inside DoubleCheck, so the service is fetched and the view model built once per component. Used
 * on its own, each get repeats both steps.
 */
package com.weltevan.streaming.modules.profile_selector;

import com.weltevan.streaming.bl.profiles.ProfilesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProfileSelectorBuilder_Module_ViewModel$streaming_releaseFactory implements Factory<ProfileSelectorViewModel> {
  private final Provider<ProfilesService> profilesServiceProvider;

  public ProfileSelectorBuilder_Module_ViewModel$streaming_releaseFactory(
      Provider<ProfilesService> profilesServiceProvider) {
    this.profilesServiceProvider = profilesServiceProvider;
  }

  @Override
  public ProfileSelectorViewModel get() {
    return viewModel$streaming_release(profilesServiceProvider.get());
  }

  public static ProfileSelectorBuilder_Module_ViewModel$streaming_releaseFactory create(
      Provider<ProfilesService> profilesServiceProvider) {
    return new ProfileSelectorBuilder_Module_ViewModel$streaming_releaseFactory(profilesServiceProvider);
  }

  public static ProfileSelectorViewModel viewModel$streaming_release(ProfilesService profilesService) {
    // A null from the module fails here instead of being injected into the interactor.
    return Preconditions.checkNotNull(ProfileSelectorBuilder.Module.viewModel$streaming_release(profilesService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
