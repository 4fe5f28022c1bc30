/*
 * Reads the stored original DSP parameters id from a results bundle, as a query function.
 */
package com.weltevan.hatool.bl.assessment

/**
 * Null when no original DSP parameters id has been stored.
 */
internal object OriginalDspParametersIdQuery : Function1<CachedResultsBundle, String?> {
    override fun invoke(resultsBundle: CachedResultsBundle): String? =
            resultsBundle.originalDspParametersId
}
