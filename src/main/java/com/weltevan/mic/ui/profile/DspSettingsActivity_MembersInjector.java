/*
 * Injects a ProfilePresenter into a DspSettingsActivity: create wraps the Provider, and
 * injectMembers fetches one presenter per call and passes it to injectPresenter.
 */
package com.weltevan.mic.ui.profile;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DspSettingsActivity_MembersInjector
    implements MembersInjector<DspSettingsActivity> {
  private final Provider<ProfilePresenter> presenterProvider;

  public DspSettingsActivity_MembersInjector(Provider<ProfilePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DspSettingsActivity> create(
      Provider<ProfilePresenter> presenterProvider) {
    return new DspSettingsActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(DspSettingsActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(DspSettingsActivity instance, ProfilePresenter presenter) {
    // Assigning the field directly requires the activity's field to be non-private and visible
    // within this package.
    instance.presenter = presenter;
  }
}
