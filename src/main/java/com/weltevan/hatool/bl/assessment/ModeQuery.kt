/*
 * Reads the stored hearing assessment mode from a results bundle, as a query function.
 */
package com.weltevan.hatool.bl.assessment

/**
 * Null when no mode has been stored.
 */
internal object ModeQuery : Function1<CachedResultsBundle, HearingAssessmentMode?> {
    override fun invoke(resultsBundle: CachedResultsBundle): HearingAssessmentMode? =
            resultsBundle.mode
}
