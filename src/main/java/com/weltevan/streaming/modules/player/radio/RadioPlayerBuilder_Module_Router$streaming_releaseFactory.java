/*
 * Supplies a RadioPlayerRouter from the static RadioPlayerBuilder.Module.router$streaming_release,
 * passing in the component, view, interactor and screen stack read from providers. The component
 * memoizes this factory with DoubleCheck, so in that graph only the first get reaches the module.
 */
package com.weltevan.streaming.modules.player.radio;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RadioPlayerBuilder_Module_Router$streaming_releaseFactory implements Factory<RadioPlayerRouter> {
  private final Provider<RadioPlayerBuilder.Component> componentProvider;

  private final Provider<RadioPlayerView> viewProvider;

  private final Provider<RadioPlayerInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public RadioPlayerBuilder_Module_Router$streaming_releaseFactory(
      Provider<RadioPlayerBuilder.Component> componentProvider,
      Provider<RadioPlayerView> viewProvider,
      Provider<RadioPlayerInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public RadioPlayerRouter get() {
    // Reads all four providers on each call. In the component, componentProvider returns the
    // component itself and the other three return the instances given to its Builder.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static RadioPlayerBuilder_Module_Router$streaming_releaseFactory create(
      Provider<RadioPlayerBuilder.Component> componentProvider,
      Provider<RadioPlayerView> viewProvider,
      Provider<RadioPlayerInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new RadioPlayerBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  public static RadioPlayerRouter router$streaming_release(
      RadioPlayerBuilder.Component component, RadioPlayerView view,
      RadioPlayerInteractor interactor, ScreenStack screenStack) {
    // Needs no module instance because the module method is static. A null router is turned into a
    // NullPointerException.
    return Preconditions.checkNotNull(RadioPlayerBuilder.Module.router$streaming_release(component, view, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
