/*
 * Reads the stored hearing profile name from a results bundle, as a query function.
 */
package com.weltevan.hatool.bl.assessment

/**
 * Null when the bundle holds no name.
 */
internal object HearingProfileNameQuery : Function1<CachedResultsBundle, String?> {
    override fun invoke(resultsBundle: CachedResultsBundle): String? =
            resultsBundle.name
}
