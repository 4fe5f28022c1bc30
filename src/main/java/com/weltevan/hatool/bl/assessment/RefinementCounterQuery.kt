/*
 * Reads how many refinement steps have been stored on a results bundle, as a query function.
 */
package com.weltevan.hatool.bl.assessment

/**
 * Null when no refinement step count has been stored.
 */
internal object RefinementCounterQuery : Function1<CachedResultsBundle, Int?> {
    override fun invoke(resultsBundle: CachedResultsBundle): Int? =
            resultsBundle.refinementStepsCounter
}
