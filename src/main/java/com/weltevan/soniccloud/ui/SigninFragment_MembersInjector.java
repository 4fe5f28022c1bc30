/*
 * Sets the SigninPresenter field of a SigninFragment that already exists. injectMembers reads the
 * provider once and stores the result through injectPresenter, which callers can also use directly
 * with a presenter they already hold.
 */
package com.weltevan.soniccloud.ui;

import com.weltevan.soniccloud.presenter.SigninPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SigninFragment_MembersInjector implements MembersInjector<SigninFragment> {
  private final Provider<SigninPresenter> presenterProvider;

  public SigninFragment_MembersInjector(Provider<SigninPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SigninFragment> create(
      Provider<SigninPresenter> presenterProvider) {
    return new SigninFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SigninFragment instance) {

    // Reading the provider again on each call means repeated injection may swap in a different
    // presenter.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SigninFragment instance, SigninPresenter presenter) {
    // Plain assignment, so the field must be reachable from this package and not final.
    instance.presenter = presenter;
  }
}
