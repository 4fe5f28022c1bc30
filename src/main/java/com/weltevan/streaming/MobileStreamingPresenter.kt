package com.weltevan.streaming

interface MobileStreamingPresenter {
    /**
     * Each method is a request from the streaming UI, not a result.
     */
    fun openMobileClient()
    fun logout()
    fun openHearingAssessment()
    fun openAssessmentResults(hearingProfileId: String, completion: (Boolean) -> Unit)
    fun openSubscriptionFlow()
}
