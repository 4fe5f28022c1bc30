/*
 * Creates the router by passing the component, the interactor and the screen stack to the module
 * companion's router method. Each is pulled from its provider at get() time, in that order.
 * Nothing is cached, so every get() reads all three providers and asks the module again, and a
 * null result becomes NullPointerException.
 */
package com.weltevan.streaming.modules.open_streaming_source;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OpenStreamingSourceBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<OpenStreamingSourceRouter> {
  private final OpenStreamingSourceBuilder.Module.Companion module;

  /**
   * Supplies the component itself. Reading it in get() rather than in the constructor lets this
   * provider wrap a component whose constructor has not yet returned.
   */
  private final Provider<OpenStreamingSourceBuilder.Component> componentProvider;

  private final Provider<OpenStreamingSourceInteractor> interactorProvider;

  /**
   * The screen stack given to the router; it comes from a provider so it is fetched at the same
   * moment as the other two inputs.
   */
  private final Provider<ScreenStack> screenStackProvider;

  public OpenStreamingSourceBuilder_Module_Companion_Router$streaming_releaseFactory(
      OpenStreamingSourceBuilder.Module.Companion module,
      Provider<OpenStreamingSourceBuilder.Component> componentProvider,
      Provider<OpenStreamingSourceInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public OpenStreamingSourceRouter get() {
    return router$streaming_release(module, componentProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static OpenStreamingSourceBuilder_Module_Companion_Router$streaming_releaseFactory create(
      OpenStreamingSourceBuilder.Module.Companion module,
      Provider<OpenStreamingSourceBuilder.Component> componentProvider,
      Provider<OpenStreamingSourceInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new OpenStreamingSourceBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, interactorProvider, screenStackProvider);
  }

  /**
   * Static form for callers that already hold the component, interactor and screen stack; it
   * applies the same non-null rule to the module's result.
   */
  public static OpenStreamingSourceRouter router$streaming_release(
      OpenStreamingSourceBuilder.Module.Companion module,
      OpenStreamingSourceBuilder.Component component, OpenStreamingSourceInteractor interactor,
      ScreenStack screenStack) {
    return Preconditions.checkNotNull(
        module.router$streaming_release(component, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
