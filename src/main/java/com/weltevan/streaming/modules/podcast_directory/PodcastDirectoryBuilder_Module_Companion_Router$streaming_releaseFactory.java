/*
 * Builds a PodcastDirectoryRouter by passing the module's companion object and four dependencies
 * into the companion's router method. Each dependency comes from its own Provider: the component,
 * the view, the interactor and the screen stack. The providers are resolved only when get() runs,
 * not when the factory is made, so the factory can be wired before those bindings are available.
 * create() and the constructor only store references, and the static router method can be called
 * directly with ready-made arguments. A null result from the companion method becomes a
 * NullPointerException carrying the non-@Nullable @Provides message.
 */
package com.weltevan.streaming.modules.podcast_directory;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Factory} of {@link
 * com.weltevan.streaming.modules.podcast_directory.PodcastDirectoryRouter} bound to key {@link
 * com.weltevan.streaming.modules.podcast_directory.PodcastDirectoryRouter}.
 */
public final class PodcastDirectoryBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<PodcastDirectoryRouter> {
  /**
   * Companion instance whose router method does the construction; it is held because that method
   * is called on an object rather than statically.
   */
  private final PodcastDirectoryBuilder.Module.Companion module;

  private final Provider<PodcastDirectoryBuilder.Component> componentProvider;

  private final Provider<PodcastDirectoryView> viewProvider;

  private final Provider<PodcastDirectoryInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public PodcastDirectoryBuilder_Module_Companion_Router$streaming_releaseFactory(
      PodcastDirectoryBuilder.Module.Companion module,
      Provider<PodcastDirectoryBuilder.Component> componentProvider,
      Provider<PodcastDirectoryView> viewProvider,
      Provider<PodcastDirectoryInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public PodcastDirectoryRouter get() {
    // Each get() asks every provider again, in the order component, view, interactor, screen
    // stack, and reruns the companion method, so repeated calls share objects only as far as the
    // providers' scoping allows.
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static PodcastDirectoryBuilder_Module_Companion_Router$streaming_releaseFactory create(
      PodcastDirectoryBuilder.Module.Companion module,
      Provider<PodcastDirectoryBuilder.Component> componentProvider,
      Provider<PodcastDirectoryView> viewProvider,
      Provider<PodcastDirectoryInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new PodcastDirectoryBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  public static PodcastDirectoryRouter router$streaming_release(
      PodcastDirectoryBuilder.Module.Companion module,
      PodcastDirectoryBuilder.Component component, PodcastDirectoryView view,
      PodcastDirectoryInteractor interactor, ScreenStack screenStack) {
    return Preconditions.checkNotNull(module.router$streaming_release(component, view, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
