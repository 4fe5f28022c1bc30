/*
 * Reads the right-ear hearing loss level from a results bundle; LeftHearingLossLevelQuery does the
 * same for the left ear.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel

/**
 * Null when no right-ear loss level has been stored.
 */
internal object RightHearingLossLevelQuery : Function1<CachedResultsBundle, HearingLossLevel?> {
    override fun invoke(resultsBundle: CachedResultsBundle): HearingLossLevel? =
            resultsBundle.hearingLossRight
}
