/*
 * Creates a router from the component, view, screen stack and interactor by calling the static
 * router method on ScheduleHelpSessionBuilder.Module. The providers are read on each get().
 * DaggerScheduleHelpSessionBuilder_Component wraps this factory in DoubleCheck, so there each
 * component gets only one router.
 */
package com.weltevan.streaming.modules.settings.schedule_help_session;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ScheduleHelpSessionBuilder_Module_Router$streaming_releaseFactory implements Factory<ScheduleHelpSessionRouter> {
  private final Provider<ScheduleHelpSessionBuilder.Component> componentProvider;

  private final Provider<ScheduleHelpSessionView> viewProvider;

  private final Provider<ScreenStack> screenStackProvider;

  private final Provider<ScheduleHelpSessionInteractor> interactorProvider;

  public ScheduleHelpSessionBuilder_Module_Router$streaming_releaseFactory(
      Provider<ScheduleHelpSessionBuilder.Component> componentProvider,
      Provider<ScheduleHelpSessionView> viewProvider,
      Provider<ScreenStack> screenStackProvider,
      Provider<ScheduleHelpSessionInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.screenStackProvider = screenStackProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ScheduleHelpSessionRouter get() {
    // Pulls a fresh value from each provider every time. With InstanceFactory providers that is
    // the same object on each call.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), screenStackProvider.get(), interactorProvider.get());
  }

  public static ScheduleHelpSessionBuilder_Module_Router$streaming_releaseFactory create(
      Provider<ScheduleHelpSessionBuilder.Component> componentProvider,
      Provider<ScheduleHelpSessionView> viewProvider,
      Provider<ScreenStack> screenStackProvider,
      Provider<ScheduleHelpSessionInteractor> interactorProvider) {
    // Plain construction with no checks; null providers only fail later, when get() dereferences
    // them.
    return new ScheduleHelpSessionBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, screenStackProvider, interactorProvider);
  }

  public static ScheduleHelpSessionRouter router$streaming_release(
      ScheduleHelpSessionBuilder.Component component, ScheduleHelpSessionView view,
      ScreenStack screenStack, ScheduleHelpSessionInteractor interactor) {
    // Guarantees a non-null router: a null from Module becomes a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(ScheduleHelpSessionBuilder.Module.router$streaming_release(component, view, screenStack, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
