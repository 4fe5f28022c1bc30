/*
 * Supplies OnboardingPresenterImpl objects to Dagger, each built from one Retrofit and one Api.
 * get() takes a value from each stored provider and sends both through provideInstance to the
 * constructor. create() only wraps providers in a factory, while newOnboardingPresenterImpl skips
 * the providers and builds from values the caller passes in.
 */
package com.weltevan.soniccloud.presenter;

import com.weltevan.toolbox.api.Api;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OnboardingPresenterImpl_Factory implements Factory<OnboardingPresenterImpl> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Api> apiProvider;

  public OnboardingPresenterImpl_Factory(Provider<Retrofit> retrofitProvider,
      Provider<Api> apiProvider) {
    this.retrofitProvider = retrofitProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public OnboardingPresenterImpl get() {
    // The factory holds no instance, so every call constructs a separate presenter.
    return provideInstance(retrofitProvider, apiProvider);
  }

  public static OnboardingPresenterImpl provideInstance(Provider<Retrofit> retrofitProvider,
      Provider<Api> apiProvider) {
    // The Retrofit provider is read first because Java evaluates arguments left to right; a
    // failure there means the Api provider is never asked.
    return new OnboardingPresenterImpl(retrofitProvider.get(), apiProvider.get());
  }

  public static OnboardingPresenterImpl_Factory create(Provider<Retrofit> retrofitProvider,
      Provider<Api> apiProvider) {
    return new OnboardingPresenterImpl_Factory(retrofitProvider, apiProvider);
  }

  public static OnboardingPresenterImpl newOnboardingPresenterImpl(
      Retrofit retrofit, Api api) {
    return new OnboardingPresenterImpl(retrofit, api);
  }
}
