/*
 * Adapts ApiModule.provideApi to a provider: get passes through provideInstance, which pulls a
 * Retrofit from the given provider, and then through proxyProvideApi, which calls the module and
 * rejects a null result.
 */
package com.weltevan.toolbox.di.modules;

import com.weltevan.toolbox.api.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideApiFactory implements Factory<Api> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api get() {
    // No caching happens here; each call asks the module again, and any single-instance behavior
    // comes from the wrapper the component puts around this factory.
    return provideInstance(module, retrofitProvider);
  }

  public static Api provideInstance(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvideApi(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideApiFactory create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideApiFactory(module, retrofitProvider);
  }

  public static Api proxyProvideApi(ApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
