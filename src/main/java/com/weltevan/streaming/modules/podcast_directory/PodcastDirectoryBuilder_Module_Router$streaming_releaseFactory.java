/*
 * Builds a PodcastDirectoryRouter through the static PodcastDirectoryBuilder.Module router method,
 * taking the same inputs as the companion-based router factory minus the module instance. The
 * component, view, interactor and screen stack each come from a Provider and are resolved only
 * inside get(), in that order. Because the target method is static, the factory keeps nothing but
 * the four providers, and create() just forwards them to the constructor. A null router from the
 * module is refused with a NullPointerException citing the non-@Nullable @Provides rule.
 */
package com.weltevan.streaming.modules.podcast_directory;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory} of {@link
 * com.weltevan.streaming.modules.podcast_directory.PodcastDirectoryRouter} bound to key {@link
 * com.weltevan.streaming.modules.podcast_directory.PodcastDirectoryRouter}.
 */
public final class PodcastDirectoryBuilder_Module_Router$streaming_releaseFactory implements Factory<PodcastDirectoryRouter> {
  private final Provider<PodcastDirectoryBuilder.Component> componentProvider;

  private final Provider<PodcastDirectoryView> viewProvider;

  private final Provider<PodcastDirectoryInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public PodcastDirectoryBuilder_Module_Router$streaming_releaseFactory(
      Provider<PodcastDirectoryBuilder.Component> componentProvider,
      Provider<PodcastDirectoryView> viewProvider,
      Provider<PodcastDirectoryInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public PodcastDirectoryRouter get() {
    // Every call resolves all four dependencies again and reruns the module method, so the router
    // and its parts are shared only as far as the providers are scoped.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static PodcastDirectoryBuilder_Module_Router$streaming_releaseFactory create(
      Provider<PodcastDirectoryBuilder.Component> componentProvider,
      Provider<PodcastDirectoryView> viewProvider,
      Provider<PodcastDirectoryInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new PodcastDirectoryBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  public static PodcastDirectoryRouter router$streaming_release(
      PodcastDirectoryBuilder.Component component, PodcastDirectoryView view,
      PodcastDirectoryInteractor interactor, ScreenStack screenStack) {
    return Preconditions.checkNotNull(PodcastDirectoryBuilder.Module.router$streaming_release(component, view, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
