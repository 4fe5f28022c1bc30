/*
 * Factory that gets a ScreenStack from the module's Companion object for the tuning root view.
 * get() looks up the view from its provider and calls the Companion method on every call, so any
 * caching has to come from a wrapper such as DoubleCheck. The static method offers the same call
 * without a factory instance, and either path throws NullPointerException if the Companion returns
 * null.
 */
package com.weltevan.streaming.modules.tuning.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TuningRootBuilder_Module_Companion_ProvideScreenStack$streaming_releaseFactory implements Factory<ScreenStack> {
  /**
   * The Companion instance the provides call is made on; it is stored as given, without a null
   * check.
   */
  private final TuningRootBuilder.Module.Companion module;

  private final Provider<TuningRootView> rootViewProvider;

  public TuningRootBuilder_Module_Companion_ProvideScreenStack$streaming_releaseFactory(
      TuningRootBuilder.Module.Companion module, Provider<TuningRootView> rootViewProvider) {
    this.module = module;
    this.rootViewProvider = rootViewProvider;
  }

  @Override
  public ScreenStack get() {
    return provideScreenStack$streaming_release(module, rootViewProvider.get());
  }

  public static TuningRootBuilder_Module_Companion_ProvideScreenStack$streaming_releaseFactory create(
      TuningRootBuilder.Module.Companion module, Provider<TuningRootView> rootViewProvider) {
    return new TuningRootBuilder_Module_Companion_ProvideScreenStack$streaming_releaseFactory(module, rootViewProvider);
  }

  public static ScreenStack provideScreenStack$streaming_release(TuningRootBuilder.Module.Companion instance,
      TuningRootView rootView) {
    return Preconditions.checkNotNull(instance.provideScreenStack$streaming_release(rootView), "Cannot return null from a non-@Nullable @Provides method");
  }
}
