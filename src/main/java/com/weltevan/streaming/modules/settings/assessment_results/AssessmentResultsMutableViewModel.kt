/*
 * Adds the write side of the screen's view model, which the interactor uses to set the loading
 * flag and the profile list.
 */
package com.weltevan.streaming.modules.settings.assessment_results

import com.weltevan.streaming.bl.api.HearingProfile

interface AssessmentResultsMutableViewModel : AssessmentResultsViewModel {
    fun updateLoadingStatus(isLoading: Boolean)
    fun updateProfiles(profiles: List<HearingProfile>)
}
