/*
 * Builds the OpenStreamingSourceRouter from three collaborators: the component, the interactor and
 * the ScreenStack. Each get() resolves all three providers and passes them to the static module
 * method, whose result is checked for null. The static router method takes the same path without
 * providers, for callers that already hold the objects.
 */
package com.weltevan.streaming.modules.open_streaming_source;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OpenStreamingSourceBuilder_Module_Router$streaming_releaseFactory
    implements Factory<OpenStreamingSourceRouter> {
  /**
   * The providers are stored unresolved, and nothing is fetched until get() runs, so building this
   * factory does not force the component, interactor or screen stack into existence.
   */
  private final Provider<OpenStreamingSourceBuilder.Component> componentProvider;

  private final Provider<OpenStreamingSourceInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public OpenStreamingSourceBuilder_Module_Router$streaming_releaseFactory(
      Provider<OpenStreamingSourceBuilder.Component> componentProvider,
      Provider<OpenStreamingSourceInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.componentProvider = componentProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public OpenStreamingSourceRouter get() {
    // Arguments are resolved left to right, starting with the component, so a provider that throws
    // stops the later ones from being asked.
    return router$streaming_release(
        componentProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static OpenStreamingSourceBuilder_Module_Router$streaming_releaseFactory create(
      Provider<OpenStreamingSourceBuilder.Component> componentProvider,
      Provider<OpenStreamingSourceInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new OpenStreamingSourceBuilder_Module_Router$streaming_releaseFactory(
        componentProvider, interactorProvider, screenStackProvider);
  }

  public static OpenStreamingSourceRouter router$streaming_release(
      OpenStreamingSourceBuilder.Component component,
      OpenStreamingSourceInteractor interactor,
      ScreenStack screenStack) {
    return Preconditions.checkNotNull(
        OpenStreamingSourceBuilder.Module.router$streaming_release(
            component, interactor, screenStack),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
