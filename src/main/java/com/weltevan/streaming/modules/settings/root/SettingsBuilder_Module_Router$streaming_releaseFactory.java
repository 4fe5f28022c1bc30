/*
 * Supplies a SettingsRouter by asking its four providers for a component, view, screen stack and
 * interactor on each get(), then calling the static
 * SettingsBuilder.Module.router$streaming_release with them. It holds no module instance, which
 * sets it apart from the Companion router factory that builds the same type.
 * Preconditions.checkNotNull turns a null router into an immediate NullPointerException.
 */
package com.weltevan.streaming.modules.settings.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsBuilder_Module_Router$streaming_releaseFactory implements Factory<SettingsRouter> {
  private final Provider<SettingsBuilder.Component> componentProvider;

  private final Provider<SettingsView> viewProvider;

  private final Provider<ScreenStack> screenStackProvider;

  private final Provider<SettingsInteractor> interactorProvider;

  public SettingsBuilder_Module_Router$streaming_releaseFactory(Provider<SettingsBuilder.Component> componentProvider,
      Provider<SettingsView> viewProvider, Provider<ScreenStack> screenStackProvider,
      Provider<SettingsInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.screenStackProvider = screenStackProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SettingsRouter get() {
    // The providers are asked in argument order, and every call repeats all four lookups, since
    // nothing is stored between calls.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), screenStackProvider.get(), interactorProvider.get());
  }

  public static SettingsBuilder_Module_Router$streaming_releaseFactory create(Provider<SettingsBuilder.Component> componentProvider,
      Provider<SettingsView> viewProvider, Provider<ScreenStack> screenStackProvider,
      Provider<SettingsInteractor> interactorProvider) {
    return new SettingsBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, screenStackProvider, interactorProvider);
  }

  public static SettingsRouter router$streaming_release(SettingsBuilder.Component component, SettingsView view,
      ScreenStack screenStack, SettingsInteractor interactor) {
    // A caller that already holds the four values can use this static entry point and get the same
    // null check as get().
    return Preconditions.checkNotNull(SettingsBuilder.Module.router$streaming_release(component, view, screenStack, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
