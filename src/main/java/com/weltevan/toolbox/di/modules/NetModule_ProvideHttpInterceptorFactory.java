/*
 * Exposes NetModule.provideHttpInterceptor as a provider with no dependencies; get forwards to the
 * module through provideInstance and proxyProvideHttpInterceptor.
 */
package com.weltevan.toolbox.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetModule_ProvideHttpInterceptorFactory implements Factory<HttpInterceptor> {
  private final NetModule module;

  public NetModule_ProvideHttpInterceptorFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public HttpInterceptor get() {
    return provideInstance(module);
  }

  public static HttpInterceptor provideInstance(NetModule module) {
    return proxyProvideHttpInterceptor(module);
  }

  public static NetModule_ProvideHttpInterceptorFactory create(NetModule module) {
    return new NetModule_ProvideHttpInterceptorFactory(module);
  }

  public static HttpInterceptor proxyProvideHttpInterceptor(NetModule instance) {
    // A null from the module becomes a NullPointerException with this message, so no null reaches
    // the OkHttpClient factory that consumes this interceptor.
    return Preconditions.checkNotNull(instance.provideHttpInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
