/*
 * Supplies the TodayRouter by resolving four providers (the component, the view, the interactor
 * and the screen stack) and passing their values to the module's router method. The factory only
 * stores the providers at construction, so nothing is resolved until get(). It caches no router,
 * so each get() builds a new one unless the caller memoizes the factory.
 */
package com.weltevan.streaming.modules.today;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class TodayBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<TodayRouter> {
  private final TodayBuilder.Module.Companion module;

  private final Provider<TodayBuilder.Component> componentProvider;

  private final Provider<TodayView> viewProvider;

  private final Provider<TodayInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public TodayBuilder_Module_Companion_Router$streaming_releaseFactory(TodayBuilder.Module.Companion module,
      Provider<TodayBuilder.Component> componentProvider, Provider<TodayView> viewProvider,
      Provider<TodayInteractor> interactorProvider, Provider<ScreenStack> screenStackProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public TodayRouter get() {
    // Resolves the four providers in argument order (component, view, interactor, screen stack) on
    // every call. An exception from an earlier provider stops the later ones from being asked.
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get(), screenStackProvider.get());
  }

  public static TodayBuilder_Module_Companion_Router$streaming_releaseFactory create(
      TodayBuilder.Module.Companion module, Provider<TodayBuilder.Component> componentProvider,
      Provider<TodayView> viewProvider, Provider<TodayInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new TodayBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  /**
   * Throws NullPointerException with this message if the module returns null, so the caller always
   * receives a router or an exception.
   */
  public static TodayRouter router$streaming_release(TodayBuilder.Module.Companion instance,
      TodayBuilder.Component component, TodayView view, TodayInteractor interactor,
      ScreenStack screenStack) {
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, interactor, screenStack), "Cannot return null from a non-@Nullable @Provides method");
  }
}
