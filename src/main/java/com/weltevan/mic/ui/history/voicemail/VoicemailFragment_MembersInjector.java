/*
 * Injects a VoicemailPresenter into a VoicemailFragment: create wraps the Provider, and
 * injectMembers fetches one presenter from it and passes it to injectPresenter for assignment.
 */
package com.weltevan.mic.ui.history.voicemail;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VoicemailFragment_MembersInjector
    implements MembersInjector<VoicemailFragment> {
  private final Provider<VoicemailPresenter> presenterProvider;

  public VoicemailFragment_MembersInjector(Provider<VoicemailPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<VoicemailFragment> create(
      Provider<VoicemailPresenter> presenterProvider) {
    return new VoicemailFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(VoicemailFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(VoicemailFragment instance, VoicemailPresenter presenter) {
    // Assigning the field directly requires it to be non-private and visible within this package.
    instance.presenter = presenter;
  }
}
