/*
 * Exposes NetModule.provideOkhttpClient as a provider that depends on three others: the HTTP
 * cache, the logging interceptor and the header interceptor. get resolves each dependency provider
 * in turn, then passes the three objects to the module method and rejects a null client. The
 * component wraps this factory in a caching provider, so within one component the module method
 * runs only on the first request.
 */
package com.weltevan.toolbox.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetModule_ProvideOkhttpClientFactory implements Factory<OkHttpClient> {
  private final NetModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<HttpInterceptor> headerInterceptorProvider;

  public NetModule_ProvideOkhttpClientFactory(NetModule module, Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<HttpInterceptor> headerInterceptorProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.headerInterceptorProvider = headerInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, cacheProvider, loggingInterceptorProvider, headerInterceptorProvider);
  }

  public static OkHttpClient provideInstance(NetModule module, Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<HttpInterceptor> headerInterceptorProvider) {
    // The three get calls run left to right, so the cache is resolved first; an exception while
    // creating any one of them stops the chain before the module method runs.
    return proxyProvideOkhttpClient(module, cacheProvider.get(), loggingInterceptorProvider.get(), headerInterceptorProvider.get());
  }

  public static NetModule_ProvideOkhttpClientFactory create(NetModule module,
      Provider<Cache> cacheProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<HttpInterceptor> headerInterceptorProvider) {
    return new NetModule_ProvideOkhttpClientFactory(module, cacheProvider, loggingInterceptorProvider, headerInterceptorProvider);
  }

  public static OkHttpClient proxyProvideOkhttpClient(NetModule instance, Cache cache,
      HttpLoggingInterceptor loggingInterceptor, HttpInterceptor headerInterceptor) {
    // The null check fails here with a clear message, at the point where the null was produced.
    return Preconditions.checkNotNull(instance.provideOkhttpClient(cache, loggingInterceptor, headerInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
