/*
 * Reads one HearingAssessmentFlag from a results bundle's flag list, scanning the list in order,
 * as a query function over CachedResultsBundle.
 */
package com.weltevan.hatool.bl.assessment

/**
 * Gives the value of the first entry for this flag, or null when it was never stored.
 */
internal class FlagValueQuery(private val flag: HearingAssessmentFlag) : Function1<CachedResultsBundle, Boolean?> {
    override fun invoke(resultsBundle: CachedResultsBundle): Boolean? {
        return resultsBundle.flags.firstOrNull { it.key == flag }?.value
    }
}
