/*
 * Flags that the result manager can store for the hearing assessment flow.
 */
package com.weltevan.hatool.bl.assessment

enum class HearingAssessmentFlag {
    AUDIOGRAM_SHOWN,
    HEARING_SCORE_SHOWN,
    USER_HAS_NORMAL_HEARING,
    HEARING_CONCERNS_QUESTION_ANSWERED,
    SKIP_TEST_QUESTION_ANSWERED,
    REFINEMENT_IS_FINISHED,
    UNKNOWN
}
