/*
 * Builds a router by calling the router method on a Module.Companion instance, passing the
 * component, view, screen stack and interactor taken from four providers. The static router method
 * can also be called directly with ready objects, without the factory. The
 * DaggerScheduleHelpSessionBuilder_Component shown here uses the Module-level factory instead of
 * this one.
 */
package com.weltevan.streaming.modules.settings.schedule_help_session;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Keeps no result, so each get() builds a new router unless a caller wraps it in a caching
 * provider.
 */
public final class ScheduleHelpSessionBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<ScheduleHelpSessionRouter> {
  private final ScheduleHelpSessionBuilder.Module.Companion module;

  private final Provider<ScheduleHelpSessionBuilder.Component> componentProvider;

  private final Provider<ScheduleHelpSessionView> viewProvider;

  private final Provider<ScreenStack> screenStackProvider;

  private final Provider<ScheduleHelpSessionInteractor> interactorProvider;

  public ScheduleHelpSessionBuilder_Module_Companion_Router$streaming_releaseFactory(
      ScheduleHelpSessionBuilder.Module.Companion module,
      Provider<ScheduleHelpSessionBuilder.Component> componentProvider,
      Provider<ScheduleHelpSessionView> viewProvider,
      Provider<ScreenStack> screenStackProvider,
      Provider<ScheduleHelpSessionInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.screenStackProvider = screenStackProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ScheduleHelpSessionRouter get() {
    // Reads all four providers on every call, in parameter order, before any router is made.
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), screenStackProvider.get(), interactorProvider.get());
  }

  public static ScheduleHelpSessionBuilder_Module_Companion_Router$streaming_releaseFactory create(
      ScheduleHelpSessionBuilder.Module.Companion module,
      Provider<ScheduleHelpSessionBuilder.Component> componentProvider,
      Provider<ScheduleHelpSessionView> viewProvider,
      Provider<ScreenStack> screenStackProvider,
      Provider<ScheduleHelpSessionInteractor> interactorProvider) {
    // Only stores the arguments; no provider is read until get().
    return new ScheduleHelpSessionBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, screenStackProvider, interactorProvider);
  }

  public static ScheduleHelpSessionRouter router$streaming_release(
      ScheduleHelpSessionBuilder.Module.Companion instance,
      ScheduleHelpSessionBuilder.Component component, ScheduleHelpSessionView view,
      ScreenStack screenStack, ScheduleHelpSessionInteractor interactor) {
    // A null router from the companion method becomes a NullPointerException with this message, so
    // callers never receive null.
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, screenStack, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
