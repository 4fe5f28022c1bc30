/*
 * Supplies PodcastPlayerRouter instances to Dagger by forwarding to the router$streaming_release
 * method of a PodcastPlayerBuilder.Module.Companion object. The constructor stores the companion
 * and four providers. Each get() asks every provider for a value and passes the values, with the
 * companion, to the static router$streaming_release helper, which rejects a null result. Code that
 * already holds the four dependencies can call the static helper directly and skip the providers.
 */
package com.weltevan.streaming.modules.player.podcast;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PodcastPlayerBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<PodcastPlayerRouter> {
  /**
   * Companion whose instance method builds the router; both get() and the static helper call that
   * method on this object.
   */
  private final PodcastPlayerBuilder.Module.Companion module;

  private final Provider<PodcastPlayerBuilder.Component> componentProvider;

  private final Provider<PodcastPlayerView> viewProvider;

  private final Provider<PodcastPlayerInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public PodcastPlayerBuilder_Module_Companion_Router$streaming_releaseFactory(
      PodcastPlayerBuilder.Module.Companion module,
      Provider<PodcastPlayerBuilder.Component> componentProvider,
      Provider<PodcastPlayerView> viewProvider,
      Provider<PodcastPlayerInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public PodcastPlayerRouter get() {
    // The providers are queried in argument order: component, view, interactor, screen stack. If
    // any of them throws, the companion is never called.
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static PodcastPlayerBuilder_Module_Companion_Router$streaming_releaseFactory create(
      PodcastPlayerBuilder.Module.Companion module,
      Provider<PodcastPlayerBuilder.Component> componentProvider,
      Provider<PodcastPlayerView> viewProvider,
      Provider<PodcastPlayerInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new PodcastPlayerBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  public static PodcastPlayerRouter router$streaming_release(
      PodcastPlayerBuilder.Module.Companion instance, PodcastPlayerBuilder.Component component,
      PodcastPlayerView view, PodcastPlayerInteractor interactor, ScreenStack screenStack) {
    // If the companion returns null, Preconditions.checkNotNull throws a NullPointerException with
    // this message, so no caller ever receives a null router.
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
