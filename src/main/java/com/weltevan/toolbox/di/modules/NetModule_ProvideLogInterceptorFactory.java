/*
 * Supplies the HttpLoggingInterceptor that NetModule.provideLogInterceptor builds. get() goes
 * through provideInstance to proxyProvideLogInterceptor, which calls the module and refuses null.
 * create() and the constructor only store the module, so the module is not asked for anything
 * until the first get().
 */
package com.weltevan.toolbox.di.modules;

import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Has no dependencies. Each get() builds a new interceptor; sharing one depends on the component's DoubleCheck wrapper.
 */
public final class NetModule_ProvideLogInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final NetModule module;

  public NetModule_ProvideLogInterceptorFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideInstance(module);
  }

  public static HttpLoggingInterceptor provideInstance(NetModule module) {
    // The static path lets the interceptor be built from a module alone, without a factory
    // instance.
    return proxyProvideLogInterceptor(module);
  }

  public static NetModule_ProvideLogInterceptorFactory create(NetModule module) {
    return new NetModule_ProvideLogInterceptorFactory(module);
  }

  /**
   * A null result from the module throws a NullPointerException here.
   */
  public static HttpLoggingInterceptor proxyProvideLogInterceptor(NetModule instance) {
    return Preconditions.checkNotNull(instance.provideLogInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
