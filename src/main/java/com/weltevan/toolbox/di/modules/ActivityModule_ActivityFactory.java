/*
 * Supplies the Activity held by an ActivityModule. get() passes through provideInstance to
 * proxyActivity, which calls the module's activity() and refuses a null result. The constructor
 * and create() only store the module, so the module is first read at get(), and again on every
 * later get().
 */
package com.weltevan.toolbox.di.modules;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Has no dependencies: hands out the Activity the module was built with.
 */
public final class ActivityModule_ActivityFactory implements Factory<Activity> {
  private final ActivityModule module;

  public ActivityModule_ActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    return provideInstance(module);
  }

  public static Activity provideInstance(ActivityModule module) {
    return proxyActivity(module);
  }

  public static ActivityModule_ActivityFactory create(ActivityModule module) {
    return new ActivityModule_ActivityFactory(module);
  }

  /**
   * A null result from the module throws a NullPointerException here.
   */
  public static Activity proxyActivity(ActivityModule instance) {
    return Preconditions.checkNotNull(instance.activity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
