/*
 * Supplies the Application held by an AppModule. get() goes through provideInstance to
 * proxyProvideApplication, which calls provideApplication on the module and refuses null. The
 * constructor and create() only store the module, so nothing is asked of it until get(), and each
 * get() asks again.
 */
package com.weltevan.toolbox.di.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Has no dependencies: hands out the Application the module was built with.
 */
public final class AppModule_ProvideApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public AppModule_ProvideApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return provideInstance(module);
  }

  public static Application provideInstance(AppModule module) {
    return proxyProvideApplication(module);
  }

  public static AppModule_ProvideApplicationFactory create(AppModule module) {
    return new AppModule_ProvideApplicationFactory(module);
  }

  /**
   * A null result from the module throws a NullPointerException here.
   */
  public static Application proxyProvideApplication(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
