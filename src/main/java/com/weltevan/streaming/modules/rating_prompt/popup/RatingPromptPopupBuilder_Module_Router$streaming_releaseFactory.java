/*
 * Dagger factory for the router, backed by the static module method. The component uses it,
 * wrapped in DoubleCheck, for its router binding. get reads the component, view and interactor
 * providers on each call and hands them to the static helper, which rejects a null result.
 */
package com.weltevan.streaming.modules.rating_prompt.popup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RatingPromptPopupBuilder_Module_Router$streaming_releaseFactory implements Factory<RatingPromptPopupRouter> {
  private final Provider<RatingPromptPopupBuilder.Component> componentProvider;

  private final Provider<RatingPromptPopupView> viewProvider;

  private final Provider<RatingPromptPopupInteractor> interactorProvider;

  public RatingPromptPopupBuilder_Module_Router$streaming_releaseFactory(Provider<RatingPromptPopupBuilder.Component> componentProvider,
      Provider<RatingPromptPopupView> viewProvider,
      Provider<RatingPromptPopupInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public RatingPromptPopupRouter get() {
    // The providers are read on every call, in the order component, view, interactor, and nothing
    // is cached here.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static RatingPromptPopupBuilder_Module_Router$streaming_releaseFactory create(
      Provider<RatingPromptPopupBuilder.Component> componentProvider, Provider<RatingPromptPopupView> viewProvider,
      Provider<RatingPromptPopupInteractor> interactorProvider) {
    return new RatingPromptPopupBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, interactorProvider);
  }

  public static RatingPromptPopupRouter router$streaming_release(RatingPromptPopupBuilder.Component component, RatingPromptPopupView view,
      RatingPromptPopupInteractor interactor) {
    // Calls the module's static method directly, so no module instance is stored. A null return
    // throws with this message.
    return Preconditions.checkNotNull(RatingPromptPopupBuilder.Module.router$streaming_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
