/*
 * Factory that turns the tuning root view into a ScreenStack by calling the static
 * TuningRootBuilder.Module method; the component wraps it in DoubleCheck so the stack is built
 * once. get() resolves the view on every call and does no caching itself. A null return from the
 * module raises NullPointerException with the message shown.
 */
package com.weltevan.streaming.modules.tuning.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TuningRootBuilder_Module_ProvideScreenStack$streaming_releaseFactory implements Factory<ScreenStack> {
  private final Provider<TuningRootView> rootViewProvider;

  public TuningRootBuilder_Module_ProvideScreenStack$streaming_releaseFactory(
      Provider<TuningRootView> rootViewProvider) {
    this.rootViewProvider = rootViewProvider;
  }

  @Override
  public ScreenStack get() {
    return provideScreenStack$streaming_release(rootViewProvider.get());
  }

  public static TuningRootBuilder_Module_ProvideScreenStack$streaming_releaseFactory create(
      Provider<TuningRootView> rootViewProvider) {
    return new TuningRootBuilder_Module_ProvideScreenStack$streaming_releaseFactory(rootViewProvider);
  }

  public static ScreenStack provideScreenStack$streaming_release(TuningRootView rootView) {
    return Preconditions.checkNotNull(TuningRootBuilder.Module.provideScreenStack$streaming_release(rootView), "Cannot return null from a non-@Nullable @Provides method");
  }
}
