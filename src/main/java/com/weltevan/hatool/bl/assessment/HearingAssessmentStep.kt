package com.weltevan.hatool.bl.assessment

/**
 * Steps in the Hearing Assessment process
 */
enum class HearingAssessmentStep {
    /**
     * Reordering these constants changes their ordinals and compareTo results.
     */
    HEARING_CONCERNS,
    SKIP_TEST,
    COMFORTABLE_LISTENING_LEVEL,
    MEASUREMENTS,
    AUDIOGRAM,
    PARTNER_PROGRAM,
    HEARING_SCORE,
    REFINEMENT,
}
