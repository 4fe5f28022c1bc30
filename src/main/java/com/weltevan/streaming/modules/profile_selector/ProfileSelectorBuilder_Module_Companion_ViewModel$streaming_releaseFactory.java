/*
 * Builds a ProfileSelectorViewModel from a ProfilesService by calling the view model method on the
 * module's companion instance. get first resolves the service from its provider and then passes it
 * through the static helper. The helper rejects a null view model with NullPointerException.
 * Nothing is cached here, so each get returns whatever the companion makes from a freshly fetched
 * service.
 */
package com.weltevan.streaming.modules.profile_selector;

import com.weltevan.streaming.bl.profiles.ProfilesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProfileSelectorBuilder_Module_Companion_ViewModel$streaming_releaseFactory implements Factory<ProfileSelectorViewModel> {
  private final ProfileSelectorBuilder.Module.Companion module;

  /**
   * Read anew on every get, so a provider backed by a parent component is consulted once per view
   * model built.
   */
  private final Provider<ProfilesService> profilesServiceProvider;

  public ProfileSelectorBuilder_Module_Companion_ViewModel$streaming_releaseFactory(
      ProfileSelectorBuilder.Module.Companion module,
      Provider<ProfilesService> profilesServiceProvider) {
    this.module = module;
    this.profilesServiceProvider = profilesServiceProvider;
  }

  @Override
  public ProfileSelectorViewModel get() {
    return viewModel$streaming_release(module, profilesServiceProvider.get());
  }

  public static ProfileSelectorBuilder_Module_Companion_ViewModel$streaming_releaseFactory create(
      ProfileSelectorBuilder.Module.Companion module,
      Provider<ProfilesService> profilesServiceProvider) {
    return new ProfileSelectorBuilder_Module_Companion_ViewModel$streaming_releaseFactory(module, profilesServiceProvider);
  }

  public static ProfileSelectorViewModel viewModel$streaming_release(ProfileSelectorBuilder.Module.Companion instance,
      ProfilesService profilesService) {
    // The service is passed through unchecked; only the returned view model is checked for null.
    return Preconditions.checkNotNull(instance.viewModel$streaming_release(profilesService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
