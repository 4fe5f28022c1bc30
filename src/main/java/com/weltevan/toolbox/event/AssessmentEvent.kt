package com.weltevan.toolbox.event

/**
 * Values carry no assessment data, only whether it resumed or restarted.
 */
internal enum class AssessmentEvent {
    AssessmentResumed,
    AssessmentRestarted
}
