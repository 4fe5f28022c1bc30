/*
 * The three modes in which a hearing assessment can run.
 */
package com.weltevan.hatool.bl.assessment

enum class HearingAssessmentMode {
    ONBOARDING,
    REGULAR,
    STANDALONE
}
