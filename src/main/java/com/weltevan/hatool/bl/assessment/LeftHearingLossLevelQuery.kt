/*
 * Reads the left-ear hearing loss level from a results bundle; RightHearingLossLevelQuery does the
 * same for the right ear.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel

/**
 * Null when no left-ear loss level has been stored.
 */
internal object LeftHearingLossLevelQuery : Function1<CachedResultsBundle, HearingLossLevel?> {
    override fun invoke(resultsBundle: CachedResultsBundle): HearingLossLevel? =
            resultsBundle.hearingLossLeft
}
