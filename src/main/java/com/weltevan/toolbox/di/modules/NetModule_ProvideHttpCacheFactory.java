/*
 * Supplies the okhttp Cache that NetModule.provideHttpCache builds from the Application. get()
 * asks applicationProvider for the Application, then proxyProvideHttpCache hands it to the module
 * and refuses a null result. create() and the constructor only store the module and the provider.
 */
package com.weltevan.toolbox.di.modules;

import android.app.Application;

import okhttp3.Cache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds the Application provider, so the Application is resolved at get() time, not when the factory is created.
 */
public final class NetModule_ProvideHttpCacheFactory implements Factory<Cache> {
  private final NetModule module;

  private final Provider<Application> applicationProvider;

  public NetModule_ProvideHttpCacheFactory(NetModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {
    return provideInstance(module, applicationProvider);
  }

  public static Cache provideInstance(NetModule module, Provider<Application> applicationProvider) {
    // applicationProvider.get() runs on every get(), and a failure there stops the call before the
    // module is reached.
    return proxyProvideHttpCache(module, applicationProvider.get());
  }

  public static NetModule_ProvideHttpCacheFactory create(NetModule module, Provider<Application> applicationProvider) {
    return new NetModule_ProvideHttpCacheFactory(module, applicationProvider);
  }

  /**
   * A null result from the module throws a NullPointerException here.
   */
  public static Cache proxyProvideHttpCache(NetModule instance, Application application) {
    return Preconditions.checkNotNull(instance.provideHttpCache(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
