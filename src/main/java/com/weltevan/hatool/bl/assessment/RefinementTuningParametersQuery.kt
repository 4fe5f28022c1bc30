/*
 * Turns the stored refinement tuning state into a plain name-to-value map. It walks from the
 * bundle to its tuning state and then to the state's parameter entries.
 */
package com.weltevan.hatool.bl.assessment

internal object RefinementTuningParametersQuery : Function1<CachedResultsBundle, Map<String, Double>?> {
    override fun invoke(resultsBundle: CachedResultsBundle): Map<String, Double>? {
        // With no tuning state or no parameter list, the result is null rather than an empty map.
        val refinementTuningState = resultsBundle.refinementTuningState ?: return null
        val tuningParameters = refinementTuningState.tuningParameters ?: return null
        // Example: entries (gain, 1.5), (null, 2.0) and (gain, 3.0) give {gain=3.0}; the map is
        // newly built and detached from the realm entries.
        return tuningParameters.mapNotNull {
            val key = it.key
            val value = it.value
            // Entries with a null key or value are dropped; for a duplicate key, toMap keeps the
            // last value.
            if (key == null || value == null) {
                null
            } else {
                key to value
            }
        }.toMap()
    }
}
