/*
 * Models user feedback as one of four cases: a content request, a requested feature, a problem
 * report or a rating.
 */
package com.weltevan.streaming.bl.feedback

sealed class Feedback {
    /**
     * Builds the text that tracking reports, nesting each payload's own toString output.
     */
    override fun toString(): String = when (this) {
        is RequestContent -> "Request Content: $content"
        is RequestFeature -> "Request Feature: $feature"
        is ReportProblem -> "Report Problem: $problem"
        is Rate -> "Rate: $rating"
    }

    class RequestContent(val content: RequestContentType) : Feedback()
    class RequestFeature(val feature: String) : Feedback()
    class ReportProblem(val problem: ReportProblemType) : Feedback()
    class Rate(val rating: Rating) : Feedback()
}
