/*
 * Supplies a RadioPlayerRouter by calling router$streaming_release on a given
 * RadioPlayerBuilder.Module.Companion instance. The component, view, interactor and screen stack
 * come from providers that are read on each get. The static create method builds the factory, and
 * the static router$streaming_release method lets a caller that already holds the four values make
 * a router without any providers.
 */
package com.weltevan.streaming.modules.player.radio;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RadioPlayerBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<RadioPlayerRouter> {
  private final RadioPlayerBuilder.Module.Companion module;

  private final Provider<RadioPlayerBuilder.Component> componentProvider;

  private final Provider<RadioPlayerView> viewProvider;

  private final Provider<RadioPlayerInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public RadioPlayerBuilder_Module_Companion_Router$streaming_releaseFactory(
      RadioPlayerBuilder.Module.Companion module,
      Provider<RadioPlayerBuilder.Component> componentProvider,
      Provider<RadioPlayerView> viewProvider,
      Provider<RadioPlayerInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public RadioPlayerRouter get() {
    // Every get reads each of the four providers once and asks the module for a new router.
    // Nothing is cached here, so a caller that needs a single router must memoize this factory,
    // for example with DoubleCheck.
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static RadioPlayerBuilder_Module_Companion_Router$streaming_releaseFactory create(
      RadioPlayerBuilder.Module.Companion module,
      Provider<RadioPlayerBuilder.Component> componentProvider,
      Provider<RadioPlayerView> viewProvider,
      Provider<RadioPlayerInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new RadioPlayerBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  public static RadioPlayerRouter router$streaming_release(RadioPlayerBuilder.Module.Companion instance,
      RadioPlayerBuilder.Component component, RadioPlayerView view,
      RadioPlayerInteractor interactor, ScreenStack screenStack) {
    // A null result from the module method becomes a NullPointerException carrying this message,
    // so a null router never reaches the caller.
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
