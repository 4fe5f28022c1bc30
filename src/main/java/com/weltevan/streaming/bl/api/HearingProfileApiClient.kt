package com.weltevan.streaming.bl.api

interface HearingProfileApiClient {
    suspend fun getHearingProfiles(): List<HearingProfile>
}

// Mean of both ears' scores, or the non-zero one if either is zero.
val com.weltevan.toolbox.model.HearingProfile.overallScore: Int
    get() {
        // Either ear missing yields 0, even if the other ear is known.
        val scoreLeft = hearingScore?.scoreLeft?.toInt() ?: return 0
        val scoreRight = hearingScore?.scoreRight?.toInt() ?: return 0
        // For example, 70 and 81 give 75 (integer division truncates).
        return if (scoreLeft != 0 && scoreRight != 0) {
            (scoreLeft + scoreRight) / 2
        } else scoreLeft + scoreRight
    }
