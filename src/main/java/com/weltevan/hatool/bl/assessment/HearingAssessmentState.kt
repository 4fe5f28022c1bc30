package com.weltevan.hatool.bl.assessment

/**
 * Possible states of the Hearing Assessment process
 */
enum class HearingAssessmentState {
    /**
     * Signifies no Hearing Assessment procedure in progress
     */
    INACTIVE,

    /**
     * Signifies an ongoing Hearing Assessment procedure
     */
    ACTIVE,

    /**
     * Signifies paused Hearing Assessment procedure
     */
    PAUSED,
}
