/*
 * Supplies an AssessmentResultsMutableViewModel by calling viewModel on the Module.Companion
 * instance given at construction, with no other inputs. Nothing is kept between get() calls.
 */
package com.weltevan.streaming.modules.settings.assessment_results;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AssessmentResultsBuilder_Module_Companion_ViewModel$streaming_releaseFactory implements Factory<AssessmentResultsMutableViewModel> {
  private final AssessmentResultsBuilder.Module.Companion module;

  public AssessmentResultsBuilder_Module_Companion_ViewModel$streaming_releaseFactory(
      AssessmentResultsBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public AssessmentResultsMutableViewModel get() {
    return viewModel$streaming_release(module);
  }

  public static AssessmentResultsBuilder_Module_Companion_ViewModel$streaming_releaseFactory create(
      AssessmentResultsBuilder.Module.Companion module) {
    return new AssessmentResultsBuilder_Module_Companion_ViewModel$streaming_releaseFactory(module);
  }

  /**
   * Throws a NullPointerException with the stated message if the companion method returns null.
   */
  public static AssessmentResultsMutableViewModel viewModel$streaming_release(
      AssessmentResultsBuilder.Module.Companion instance) {
    return Preconditions.checkNotNull(
        instance.viewModel$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
