/*
 * Supplies an AssessmentResultsRouter to Dagger by calling the router method of the
 * Module.Companion instance held since construction. On each get() it pulls a component, view and
 * interactor from three providers and passes them in. The static helper then rejects a null
 * result. The constructor and create() build the same factory.
 */
package com.weltevan.streaming.modules.settings.assessment_results;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AssessmentResultsBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<AssessmentResultsRouter> {
  private final AssessmentResultsBuilder.Module.Companion module;

  private final Provider<AssessmentResultsBuilder.Component> componentProvider;

  private final Provider<AssessmentResultsView> viewProvider;

  private final Provider<AssessmentResultsInteractor> interactorProvider;

  public AssessmentResultsBuilder_Module_Companion_Router$streaming_releaseFactory(
      AssessmentResultsBuilder.Module.Companion module,
      Provider<AssessmentResultsBuilder.Component> componentProvider,
      Provider<AssessmentResultsView> viewProvider,
      Provider<AssessmentResultsInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public AssessmentResultsRouter get() {
    // Every call reads all three providers again, and nothing here keeps the router, so repeated
    // calls return whatever the companion method builds each time.
    return router$streaming_release(
        module, componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static AssessmentResultsBuilder_Module_Companion_Router$streaming_releaseFactory create(
      AssessmentResultsBuilder.Module.Companion module,
      Provider<AssessmentResultsBuilder.Component> componentProvider,
      Provider<AssessmentResultsView> viewProvider,
      Provider<AssessmentResultsInteractor> interactorProvider) {
    return new AssessmentResultsBuilder_Module_Companion_Router$streaming_releaseFactory(
        module, componentProvider, viewProvider, interactorProvider);
  }

  /**
   * Callable without a factory instance. Preconditions.checkNotNull throws a NullPointerException
   * with the message below if the companion method returns null, so a caller never receives a null
   * router.
   */
  public static AssessmentResultsRouter router$streaming_release(
      AssessmentResultsBuilder.Module.Companion instance,
      AssessmentResultsBuilder.Component component,
      AssessmentResultsView view,
      AssessmentResultsInteractor interactor) {
    return Preconditions.checkNotNull(
        instance.router$streaming_release(component, view, interactor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
