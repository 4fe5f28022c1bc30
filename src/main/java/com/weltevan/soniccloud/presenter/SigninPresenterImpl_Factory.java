/*
 * Supplies SigninPresenterImpl objects to Dagger from a Retrofit and an Api. get() forwards the
 * two stored providers to provideInstance, which reads each once and calls the constructor.
 * create() makes a factory around the providers, and newSigninPresenterImpl builds a presenter
 * from ready values without any provider.
 */
package com.weltevan.soniccloud.presenter;

import com.weltevan.toolbox.api.Api;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SigninPresenterImpl_Factory implements Factory<SigninPresenterImpl> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Api> apiProvider;

  public SigninPresenterImpl_Factory(Provider<Retrofit> retrofitProvider,
      Provider<Api> apiProvider) {
    this.retrofitProvider = retrofitProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public SigninPresenterImpl get() {
    // Nothing is cached here, so each call returns a newly constructed presenter.
    return provideInstance(retrofitProvider, apiProvider);
  }

  public static SigninPresenterImpl provideInstance(Provider<Retrofit> retrofitProvider,
      Provider<Api> apiProvider) {
    // Arguments are evaluated left to right, so the Retrofit provider is read before the Api
    // provider.
    return new SigninPresenterImpl(retrofitProvider.get(), apiProvider.get());
  }

  public static SigninPresenterImpl_Factory create(Provider<Retrofit> retrofitProvider,
      Provider<Api> apiProvider) {
    return new SigninPresenterImpl_Factory(retrofitProvider, apiProvider);
  }

  public static SigninPresenterImpl newSigninPresenterImpl(
      Retrofit retrofit, Api api) {
    return new SigninPresenterImpl(retrofit, api);
  }
}
