/*
 * Goes from a rating prompt into feedback. It opens feedback, reports a problem, and then sends
 * logs for the problem value that the report step produced.
 */
package com.weltevan.streaming.workflows

import com.weltevan.streaming.workflows.actionable_items.RatingPromptActionableItem
import com.uber.rib.workflow.core.ActionableItem
import com.uber.rib.workflow.core.Step
import com.uber.rib.workflow.core.Workflow

class ReportProblemWorkflow : Workflow<Step.NoValue, RatingPromptActionableItem>() {
    override fun getSteps(ratingPromptActionableItem: RatingPromptActionableItem): Step<Step.NoValue, out ActionableItem> {
        return ratingPromptActionableItem.openFeedback()
            .onStep { _, feedbackItem -> feedbackItem.reportProblem() }
            .onStep { problem, feedbackItem -> feedbackItem.sendProblemLogs(problem) }
    }
}
