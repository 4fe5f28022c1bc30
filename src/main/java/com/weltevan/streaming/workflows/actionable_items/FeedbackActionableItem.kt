/*
 * Feedback steps for a workflow: reportProblem yields the problem text, which a following step can
 * pass to sendProblemLogs.
 */
package com.weltevan.streaming.workflows.actionable_items

import com.uber.rib.workflow.core.ActionableItem
import com.uber.rib.workflow.core.Step

interface FeedbackActionableItem : ActionableItem {
    /**
     * Selects "I had a problem"; the step's value is the problem the user then sends.
     */
    fun reportProblem(): Step<String, FeedbackActionableItem>
    fun sendProblemLogs(problem: String): Step<Step.NoValue, FeedbackActionableItem>
}
