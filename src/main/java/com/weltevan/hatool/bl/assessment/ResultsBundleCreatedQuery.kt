/*
 * Query over a results bundle that answers from the id field alone, whatever else is stored.
 */
package com.weltevan.hatool.bl.assessment

/**
 * A bundle counts as created once its id is set.
 */
internal object ResultsBundleCreatedQuery : Function1<CachedResultsBundle, Boolean> {
    override fun invoke(resultsBundle: CachedResultsBundle): Boolean {
        return resultsBundle.id != null
    }
}
