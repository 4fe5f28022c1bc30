/*
 * Supplies SignupPresenterImpl objects to Dagger, each built from a Retrofit and an Api. get()
 * passes the stored providers to provideInstance, which reads each once and calls the constructor.
 * create() wraps providers in a factory, and newSignupPresenterImpl builds directly from values
 * the caller already holds.
 */
package com.weltevan.soniccloud.presenter;

import com.weltevan.toolbox.api.Api;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SignupPresenterImpl_Factory implements Factory<SignupPresenterImpl> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Api> apiProvider;

  public SignupPresenterImpl_Factory(Provider<Retrofit> retrofitProvider,
      Provider<Api> apiProvider) {
    this.retrofitProvider = retrofitProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public SignupPresenterImpl get() {
    // The factory keeps no result, so each call yields a new presenter.
    return provideInstance(retrofitProvider, apiProvider);
  }

  public static SignupPresenterImpl provideInstance(Provider<Retrofit> retrofitProvider,
      Provider<Api> apiProvider) {
    // The Retrofit provider is asked first, then the Api provider, following Java's left-to-right
    // argument order.
    return new SignupPresenterImpl(retrofitProvider.get(), apiProvider.get());
  }

  public static SignupPresenterImpl_Factory create(Provider<Retrofit> retrofitProvider,
      Provider<Api> apiProvider) {
    return new SignupPresenterImpl_Factory(retrofitProvider, apiProvider);
  }

  public static SignupPresenterImpl newSignupPresenterImpl(
      Retrofit retrofit, Api api) {
    return new SignupPresenterImpl(retrofit, api);
  }
}
