/*
 * Supplies PodcastPlayerRouter instances to Dagger through the static router$streaming_release
 * method of PodcastPlayerBuilder.Module. Unlike the companion-based router factory, it holds no
 * module object, only providers for the component, view, interactor and screen stack. Each get()
 * reads the four providers in that order and passes the values to the static helper, which throws
 * if the module method returns null.
 */
package com.weltevan.streaming.modules.player.podcast;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PodcastPlayerBuilder_Module_Router$streaming_releaseFactory implements Factory<PodcastPlayerRouter> {
  private final Provider<PodcastPlayerBuilder.Component> componentProvider;

  private final Provider<PodcastPlayerView> viewProvider;

  private final Provider<PodcastPlayerInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public PodcastPlayerBuilder_Module_Router$streaming_releaseFactory(
      Provider<PodcastPlayerBuilder.Component> componentProvider,
      Provider<PodcastPlayerView> viewProvider,
      Provider<PodcastPlayerInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public PodcastPlayerRouter get() {
    // No router is cached here: every call queries all four providers and calls the module method
    // again.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static PodcastPlayerBuilder_Module_Router$streaming_releaseFactory create(
      Provider<PodcastPlayerBuilder.Component> componentProvider,
      Provider<PodcastPlayerView> viewProvider,
      Provider<PodcastPlayerInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new PodcastPlayerBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  public static PodcastPlayerRouter router$streaming_release(
      PodcastPlayerBuilder.Component component, PodcastPlayerView view,
      PodcastPlayerInteractor interactor, ScreenStack screenStack) {
    // The module method is static, so no instance is needed. A null return becomes a
    // NullPointerException carrying the message shown.
    return Preconditions.checkNotNull(PodcastPlayerBuilder.Module.router$streaming_release(component, view, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
