/*
 * Dagger factory that produces the router through a companion module instance. get pulls the
 * component, view and interactor from their providers and passes them, together with the stored
 * module, to the static helper. Nothing is cached here, so every get call repeats the module call.
 */
package com.weltevan.streaming.modules.rating_prompt.popup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RatingPromptPopupBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<RatingPromptPopupRouter> {
  // Companion object whose instance method builds the router. It is called on this object, unlike
  // the sibling factory, which calls a static module method.
  private final RatingPromptPopupBuilder.Module.Companion module;

  private final Provider<RatingPromptPopupBuilder.Component> componentProvider;

  private final Provider<RatingPromptPopupView> viewProvider;

  private final Provider<RatingPromptPopupInteractor> interactorProvider;

  public RatingPromptPopupBuilder_Module_Companion_Router$streaming_releaseFactory(RatingPromptPopupBuilder.Module.Companion module,
      Provider<RatingPromptPopupBuilder.Component> componentProvider, Provider<RatingPromptPopupView> viewProvider,
      Provider<RatingPromptPopupInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public RatingPromptPopupRouter get() {
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  // Static creation path. The providers are not read until get runs.
  public static RatingPromptPopupBuilder_Module_Companion_Router$streaming_releaseFactory create(
      RatingPromptPopupBuilder.Module.Companion module, Provider<RatingPromptPopupBuilder.Component> componentProvider,
      Provider<RatingPromptPopupView> viewProvider,
      Provider<RatingPromptPopupInteractor> interactorProvider) {
    return new RatingPromptPopupBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, interactorProvider);
  }

  public static RatingPromptPopupRouter router$streaming_release(RatingPromptPopupBuilder.Module.Companion instance, RatingPromptPopupBuilder.Component component,
      RatingPromptPopupView view, RatingPromptPopupInteractor interactor) {
    // A null result from the module method throws here with this message rather than reaching
    // callers.
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
