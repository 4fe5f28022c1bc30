/*
 * Sets the two presenter fields of an OnboardingActivity that already exists. injectMembers reads
 * one value from each provider and stores it through the static injectors: first the
 * SignupPresenter, then the OnboardingPresenter. Either static injector can also be called on its
 * own to set a single field.
 */
package com.weltevan.soniccloud.ui;

import com.weltevan.soniccloud.presenter.OnboardingPresenter;
import com.weltevan.soniccloud.presenter.SignupPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnboardingActivity_MembersInjector implements MembersInjector<OnboardingActivity> {
  private final Provider<SignupPresenter> presenterProvider;

  private final Provider<OnboardingPresenter> onboardingPresenterProvider;

  public OnboardingActivity_MembersInjector(Provider<SignupPresenter> presenterProvider,
      Provider<OnboardingPresenter> onboardingPresenterProvider) {
    this.presenterProvider = presenterProvider;
    this.onboardingPresenterProvider = onboardingPresenterProvider;
  }

  public static MembersInjector<OnboardingActivity> create(
      Provider<SignupPresenter> presenterProvider,
      Provider<OnboardingPresenter> onboardingPresenterProvider) {
    return new OnboardingActivity_MembersInjector(presenterProvider, onboardingPresenterProvider);
  }

  @Override
  public void injectMembers(OnboardingActivity instance) {

    // Writes straight into the instance, so both fields must be visible from this package and not
    // final; any value already in them is overwritten.
    injectPresenter(instance, presenterProvider.get());
    injectOnboardingPresenter(instance, onboardingPresenterProvider.get());
  }

  public static void injectPresenter(OnboardingActivity instance, SignupPresenter presenter) {
    // The field named presenter holds a SignupPresenter, not an OnboardingPresenter.
    instance.presenter = presenter;
  }

  public static void injectOnboardingPresenter(OnboardingActivity instance, OnboardingPresenter onboardingPresenter) {
    instance.onboardingPresenter = onboardingPresenter;
  }
}
