/*
 * Two constants naming an assessment being resumed or being restarted.
 */
package com.weltevan.toolbox.event

enum class AssessmentEvent {
    AssessmentResumed,
    AssessmentRestarted
}
