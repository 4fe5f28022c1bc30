/*
 * Builds an AssessmentResultsInteractor by assigning its five dependency fields directly instead
 * of going through a Dagger component. This lets callers supply their own presenter, listener,
 * view model and clients.
 */
package com.weltevan.streaming.modules.settings.assessment_results;

import com.weltevan.streaming.MobileStreamingPresenter;
import com.weltevan.streaming.bl.api.HearingProfileApiClient;

/** Creates interactors directly, with all dependencies set, for testing purposes. */
public class TestAssessmentResultsInteractor {
  public static AssessmentResultsInteractor create(
      AssessmentResultsInteractor.AssessmentResultsPresenter presenter,
      AssessmentResultsInteractor.Listener listener,
      AssessmentResultsMutableViewModel viewModel,
      HearingProfileApiClient hearingProfileApiClient,
      MobileStreamingPresenter mobileStreamingPresenter) {
    // The no-argument constructor is used and the arguments are stored unchecked, so a null
    // argument leaves that field null.
    AssessmentResultsInteractor interactor = new AssessmentResultsInteractor();
    interactor.presenter = presenter;
    interactor.listener = listener;
    interactor.viewModel = viewModel;
    interactor.hearingProfileApiClient = hearingProfileApiClient;
    interactor.mobileStreamingPresenter = mobileStreamingPresenter;
    return interactor;
  }

  /**
   * The private constructor means the class is used only through its static create method.
   */
  private TestAssessmentResultsInteractor() {}
}
