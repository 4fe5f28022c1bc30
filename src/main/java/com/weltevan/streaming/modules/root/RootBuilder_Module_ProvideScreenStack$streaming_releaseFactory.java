/*
 * Produces a ScreenStack from the root view by calling the static RootBuilder.Module method, with
 * no module instance involved. The root component wraps this factory in DoubleCheck, so the stack
 * is made only once per component even though get makes a new one each time.
 */
package com.weltevan.streaming.modules.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RootBuilder_Module_ProvideScreenStack$streaming_releaseFactory implements Factory<ScreenStack> {
  private final Provider<RootView> rootViewProvider;

  public RootBuilder_Module_ProvideScreenStack$streaming_releaseFactory(Provider<RootView> rootViewProvider) {
    this.rootViewProvider = rootViewProvider;
  }

  @Override
  public ScreenStack get() {
    // Resolves the view on every call and builds the stack again; this factory keeps no stored
    // result.
    return provideScreenStack$streaming_release(rootViewProvider.get());
  }

  public static RootBuilder_Module_ProvideScreenStack$streaming_releaseFactory create(
      Provider<RootView> rootViewProvider) {
    return new RootBuilder_Module_ProvideScreenStack$streaming_releaseFactory(rootViewProvider);
  }

  // A null return from the module method becomes a NullPointerException with the message below.
  public static ScreenStack provideScreenStack$streaming_release(RootView rootView) {
    return Preconditions.checkNotNull(RootBuilder.Module.provideScreenStack$streaming_release(rootView), "Cannot return null from a non-@Nullable @Provides method");
  }
}
