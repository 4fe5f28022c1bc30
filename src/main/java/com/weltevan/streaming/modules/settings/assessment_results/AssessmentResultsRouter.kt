/*
 * Ties the assessment-results view, interactor and Dagger component together in a ViewRouter; it
 * attaches no child routers of its own.
 */
package com.weltevan.streaming.modules.settings.assessment_results

import com.uber.rib.core.ViewRouter

class AssessmentResultsRouter(
  view: AssessmentResultsView,
  interactor: AssessmentResultsInteractor,
  component: AssessmentResultsBuilder.Component)
  : ViewRouter<AssessmentResultsView, AssessmentResultsInteractor, AssessmentResultsBuilder.Component>(view, interactor, component)
