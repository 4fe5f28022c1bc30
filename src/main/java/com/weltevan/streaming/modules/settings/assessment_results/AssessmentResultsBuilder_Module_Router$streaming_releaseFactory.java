/*
 * Supplies an AssessmentResultsRouter from the static router method on
 * AssessmentResultsBuilder.Module, so no module instance is needed. Its inputs are a component,
 * view and interactor pulled from three providers. DaggerAssessmentResultsBuilder_Component wraps
 * this factory in DoubleCheck, so there the router is built once per component.
 */
package com.weltevan.streaming.modules.settings.assessment_results;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AssessmentResultsBuilder_Module_Router$streaming_releaseFactory implements Factory<AssessmentResultsRouter> {
  private final Provider<AssessmentResultsBuilder.Component> componentProvider;

  private final Provider<AssessmentResultsView> viewProvider;

  private final Provider<AssessmentResultsInteractor> interactorProvider;

  public AssessmentResultsBuilder_Module_Router$streaming_releaseFactory(
      Provider<AssessmentResultsBuilder.Component> componentProvider,
      Provider<AssessmentResultsView> viewProvider,
      Provider<AssessmentResultsInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public AssessmentResultsRouter get() {
    // The providers are read in the order component, view, interactor on every call, and this
    // factory keeps no result of its own.
    return router$streaming_release(
        componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static AssessmentResultsBuilder_Module_Router$streaming_releaseFactory create(
      Provider<AssessmentResultsBuilder.Component> componentProvider,
      Provider<AssessmentResultsView> viewProvider,
      Provider<AssessmentResultsInteractor> interactorProvider) {
    return new AssessmentResultsBuilder_Module_Router$streaming_releaseFactory(
        componentProvider, viewProvider, interactorProvider);
  }

  /**
   * A null router from the module method is rejected with a NullPointerException carrying the
   * message below.
   */
  public static AssessmentResultsRouter router$streaming_release(
      AssessmentResultsBuilder.Component component,
      AssessmentResultsView view,
      AssessmentResultsInteractor interactor) {
    return Preconditions.checkNotNull(
        AssessmentResultsBuilder.Module.router$streaming_release(component, view, interactor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
