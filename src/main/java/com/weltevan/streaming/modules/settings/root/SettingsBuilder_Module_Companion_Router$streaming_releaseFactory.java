/*
 * Supplies a SettingsRouter by asking its four providers for a component, view, screen stack and
 * interactor on each get(), then passing them, along with the stored Companion module instance, to
 * that module's router$streaming_release method. The static helper wraps that call in Dagger's
 * Preconditions.checkNotNull, so a null router fails at once with a NullPointerException carrying
 * the fixed message. No result is cached here: every get() asks all four providers and calls the
 * module method again.
 */
package com.weltevan.streaming.modules.settings.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<SettingsRouter> {
  private final SettingsBuilder.Module.Companion module;

  private final Provider<SettingsBuilder.Component> componentProvider;

  private final Provider<SettingsView> viewProvider;

  private final Provider<ScreenStack> screenStackProvider;

  private final Provider<SettingsInteractor> interactorProvider;

  public SettingsBuilder_Module_Companion_Router$streaming_releaseFactory(SettingsBuilder.Module.Companion module,
      Provider<SettingsBuilder.Component> componentProvider, Provider<SettingsView> viewProvider,
      Provider<ScreenStack> screenStackProvider, Provider<SettingsInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.screenStackProvider = screenStackProvider;
    this.interactorProvider = interactorProvider;
  }

  /**
   * The providers are asked in argument order (component, view, screen stack, interactor), so one
   * that throws stops the call before the later providers or the module method run.
   */
  @Override
  public SettingsRouter get() {
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), screenStackProvider.get(), interactorProvider.get());
  }

  public static SettingsBuilder_Module_Companion_Router$streaming_releaseFactory create(SettingsBuilder.Module.Companion module,
      Provider<SettingsBuilder.Component> componentProvider, Provider<SettingsView> viewProvider,
      Provider<ScreenStack> screenStackProvider, Provider<SettingsInteractor> interactorProvider) {
    return new SettingsBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, screenStackProvider, interactorProvider);
  }

  /**
   * Static so code that already holds the four values can get the same null-checked router without
   * building a factory.
   */
  public static SettingsRouter router$streaming_release(SettingsBuilder.Module.Companion instance,
      SettingsBuilder.Component component, SettingsView view, ScreenStack screenStack,
      SettingsInteractor interactor) {
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, screenStack, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
