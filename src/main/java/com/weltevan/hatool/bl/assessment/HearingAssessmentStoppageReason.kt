/*
 * Sealed set of reasons a hearing assessment stops, where every case is a singleton except
 * Skipped.
 */
package com.weltevan.hatool.bl.assessment

/**
 * Possible reasons for Hearing Assessment being stopped
 */
sealed class HearingAssessmentStoppageReason {
    object Paused : HearingAssessmentStoppageReason()

    object Cancelled : HearingAssessmentStoppageReason()

    /**
     * A plain class, not an object or data class, so two Skipped values compare by reference.
     */
    class Skipped(val place: String) : HearingAssessmentStoppageReason()

    object Restarted : HearingAssessmentStoppageReason()

    object Finished : HearingAssessmentStoppageReason()

    object Logout : HearingAssessmentStoppageReason()
}
