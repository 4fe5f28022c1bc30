/*
 * Builds a ScreenStack by reading the root view from its provider and passing it to the instance
 * method on a RootBuilder.Module.Companion object. Nothing is cached here: each get call asks the
 * companion again, so any sharing must come from a wrapper such as DoubleCheck.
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
public final class RootBuilder_Module_Companion_ProvideScreenStack$streaming_releaseFactory implements Factory<ScreenStack> {
  // The companion instance whose method is called; it is given to the constructor and not created
  // here.
  private final RootBuilder.Module.Companion module;

  private final Provider<RootView> rootViewProvider;

  public RootBuilder_Module_Companion_ProvideScreenStack$streaming_releaseFactory(RootBuilder.Module.Companion module,
      Provider<RootView> rootViewProvider) {
    this.module = module;
    this.rootViewProvider = rootViewProvider;
  }

  @Override
  public ScreenStack get() {
    // Reads the view on each call, so a provider that returns a new view would give a stack built
    // on that new view.
    return provideScreenStack$streaming_release(module, rootViewProvider.get());
  }

  public static RootBuilder_Module_Companion_ProvideScreenStack$streaming_releaseFactory create(
      RootBuilder.Module.Companion module, Provider<RootView> rootViewProvider) {
    return new RootBuilder_Module_Companion_ProvideScreenStack$streaming_releaseFactory(module, rootViewProvider);
  }

  // Lets callers that already hold a view skip the provider; a null from the companion throws
  // NullPointerException with the message below.
  public static ScreenStack provideScreenStack$streaming_release(RootBuilder.Module.Companion instance,
      RootView rootView) {
    return Preconditions.checkNotNull(instance.provideScreenStack$streaming_release(rootView), "Cannot return null from a non-@Nullable @Provides method");
  }
}
