/*
 * Supplies a view model from the static Module method. It takes no inputs, so one shared factory
 * instance serves every caller.
 */
package com.weltevan.streaming.modules.settings.assessment_results;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AssessmentResultsBuilder_Module_ViewModel$streaming_releaseFactory implements Factory<AssessmentResultsMutableViewModel> {
  /**
   * This stateless instance is returned by every create() call.
   */
  private static final AssessmentResultsBuilder_Module_ViewModel$streaming_releaseFactory INSTANCE = new AssessmentResultsBuilder_Module_ViewModel$streaming_releaseFactory();

  @Override
  public AssessmentResultsMutableViewModel get() {
    return viewModel$streaming_release();
  }

  public static AssessmentResultsBuilder_Module_ViewModel$streaming_releaseFactory create() {
    return INSTANCE;
  }

  /**
   * Throws a NullPointerException if the module method returns null.
   */
  public static AssessmentResultsMutableViewModel viewModel$streaming_release() {
    return Preconditions.checkNotNull(
        AssessmentResultsBuilder.Module.viewModel$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
