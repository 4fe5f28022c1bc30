/*
 * Builds SigninPresenter objects from OnboardingModule. provideInstance resolves Retrofit and Api
 * from their providers and hands them to proxyProvideSigninPresenter, which calls the module and
 * rejects a null result. get() on an instance from create or the constructor runs its stored
 * module and providers through the same path; the component calls provideInstance directly.
 */
package com.weltevan.soniccloud.internal.di.modules;

import com.weltevan.soniccloud.presenter.SigninPresenter;
import com.weltevan.toolbox.api.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Adapts OnboardingModule.provideSigninPresenter to Dagger's Factory. get() calls the module every time and
 * caches nothing, so each injection gets a new presenter.
 */
public final class OnboardingModule_ProvideSigninPresenterFactory implements Factory<SigninPresenter> {
  private final OnboardingModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Api> apiProvider;

  public OnboardingModule_ProvideSigninPresenterFactory(OnboardingModule module,
      Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public SigninPresenter get() {
    return provideInstance(module, retrofitProvider, apiProvider);
  }

  public static SigninPresenter provideInstance(OnboardingModule module,
      Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
    // Each call reads both providers again, so every presenter gets the Retrofit and Api they
    // return at that moment.
    return proxyProvideSigninPresenter(module, retrofitProvider.get(), apiProvider.get());
  }

  public static OnboardingModule_ProvideSigninPresenterFactory create(OnboardingModule module,
      Provider<Retrofit> retrofitProvider, Provider<Api> apiProvider) {
    return new OnboardingModule_ProvideSigninPresenterFactory(module, retrofitProvider, apiProvider);
  }

  public static SigninPresenter proxyProvideSigninPresenter(OnboardingModule instance, Retrofit retrofit, Api api) {
    // A null from the module throws NullPointerException with the message below instead of
    // reaching the fragment.
    return Preconditions.checkNotNull(
        instance.provideSigninPresenter(retrofit, api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
