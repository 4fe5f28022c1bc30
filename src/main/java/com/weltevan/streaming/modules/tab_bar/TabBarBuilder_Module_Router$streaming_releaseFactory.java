/*
 * Builds a TabBarRouter for injection by pulling the component, view, screen stack and interactor
 * from four providers on each get() and passing them to
 * TabBarBuilder.Module.router$streaming_release. The static create and router$streaming_release
 * methods let callers build the factory or the router directly. A null router from the module
 * method is turned into an exception rather than returned.
 */
package com.weltevan.streaming.modules.tab_bar;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TabBarBuilder_Module_Router$streaming_releaseFactory implements Factory<TabBarRouter> {
  private final Provider<TabBarBuilder.Component> componentProvider;

  private final Provider<TabBarView> viewProvider;

  private final Provider<ScreenStack> screenStackProvider;

  private final Provider<TabBarInteractor> interactorProvider;

  public TabBarBuilder_Module_Router$streaming_releaseFactory(
      Provider<TabBarBuilder.Component> componentProvider,
      Provider<TabBarView> viewProvider,
      Provider<ScreenStack> screenStackProvider,
      Provider<TabBarInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.screenStackProvider = screenStackProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public TabBarRouter get() {
    // Each call asks every provider afresh, so whether the router shares its view, stack or
    // interactor with other objects depends on how those providers are scoped.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), screenStackProvider.get(), interactorProvider.get());
  }

  public static TabBarBuilder_Module_Router$streaming_releaseFactory create(
      Provider<TabBarBuilder.Component> componentProvider,
      Provider<TabBarView> viewProvider,
      Provider<ScreenStack> screenStackProvider,
      Provider<TabBarInteractor> interactorProvider) {
    return new TabBarBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, screenStackProvider, interactorProvider);
  }

  public static TabBarRouter router$streaming_release(TabBarBuilder.Component component,
      TabBarView view, ScreenStack screenStack, TabBarInteractor interactor) {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message if the module
    // method returns null.
    return Preconditions.checkNotNull(TabBarBuilder.Module.router$streaming_release(component, view, screenStack, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
