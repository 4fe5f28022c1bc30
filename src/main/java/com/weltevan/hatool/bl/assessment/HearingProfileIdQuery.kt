/*
 * Reads the stored hearing profile id from a results bundle, as a query function.
 */
package com.weltevan.hatool.bl.assessment

/**
 * Null when the bundle holds no profile id.
 */
internal object HearingProfileIdQuery : Function1<CachedResultsBundle, String?> {
    override fun invoke(resultsBundle: CachedResultsBundle): String? =
            resultsBundle.hearingProfileId
}
