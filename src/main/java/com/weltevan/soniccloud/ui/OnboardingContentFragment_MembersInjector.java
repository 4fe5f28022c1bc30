/*
 * Sets the FBSigninPresenter field of an OnboardingContentFragment that already exists.
 * injectMembers reads the provider once and stores the value through injectPresenter, which can
 * also be called alone with a presenter the caller supplies.
 */
package com.weltevan.soniccloud.ui;

import com.weltevan.soniccloud.presenter.FBSigninPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnboardingContentFragment_MembersInjector implements MembersInjector<OnboardingContentFragment> {
  private final Provider<FBSigninPresenter> presenterProvider;

  public OnboardingContentFragment_MembersInjector(Provider<FBSigninPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OnboardingContentFragment> create(
      Provider<FBSigninPresenter> presenterProvider) {
    return new OnboardingContentFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(OnboardingContentFragment instance) {

    // Each call reads the provider again, so injecting the same fragment twice may replace its
    // presenter with a different object.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(OnboardingContentFragment instance, FBSigninPresenter presenter) {
    // A direct field write, so presenter must be visible from this package and not final.
    instance.presenter = presenter;
  }
}
