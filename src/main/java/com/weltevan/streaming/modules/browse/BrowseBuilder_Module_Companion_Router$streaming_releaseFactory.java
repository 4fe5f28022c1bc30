/*
 * Supplies a BrowseRouter to Dagger by passing four dependencies to the Companion module: the
 * BrowseBuilder.Component, the BrowseView, the BrowseInteractor and the ScreenStack. get() reads
 * each of the four providers once, in that order, and hands the values to the static
 * router$streaming_release. That method calls the module and rejects a null router. create() only
 * stores the providers, so none of them is read until get() runs.
 */
package com.weltevan.streaming.modules.browse;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BrowseBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<BrowseRouter> {
  private final BrowseBuilder.Module.Companion module;

  private final Provider<BrowseBuilder.Component> componentProvider;

  private final Provider<BrowseView> viewProvider;

  private final Provider<BrowseInteractor> interactorProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public BrowseBuilder_Module_Companion_Router$streaming_releaseFactory(
      BrowseBuilder.Module.Companion module,
      Provider<BrowseBuilder.Component> componentProvider,
      Provider<BrowseView> viewProvider,
      Provider<BrowseInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
    this.screenStackProvider = screenStackProvider;
  }

  @Override
  public BrowseRouter get() {
    // Arguments are evaluated left to right, so the providers are read in the order component,
    // view, interactor, screen stack; if one throws, the later providers are not read. Every call
    // reads all four again and may return a different router.
    return router$streaming_release(
        module,
        componentProvider.get(),
        viewProvider.get(),
        interactorProvider.get(),
        screenStackProvider.get());
  }

  public static BrowseBuilder_Module_Companion_Router$streaming_releaseFactory create(
      BrowseBuilder.Module.Companion module,
      Provider<BrowseBuilder.Component> componentProvider,
      Provider<BrowseView> viewProvider,
      Provider<BrowseInteractor> interactorProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new BrowseBuilder_Module_Companion_Router$streaming_releaseFactory(
        module, componentProvider, viewProvider, interactorProvider, screenStackProvider);
  }

  public static BrowseRouter router$streaming_release(
      BrowseBuilder.Module.Companion module,
      BrowseBuilder.Component component,
      BrowseView view,
      BrowseInteractor interactor,
      ScreenStack screenStack) {
    // checkNotNull throws NullPointerException with the message below when the module returns
    // null, so anything that receives a router from this factory never receives null.
    return Preconditions.checkNotNull(
        module.router$streaming_release(component, view, interactor, screenStack),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
