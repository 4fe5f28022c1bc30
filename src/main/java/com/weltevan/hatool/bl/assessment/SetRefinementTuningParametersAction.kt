/*
 * Realm write step that replaces the bundle's refinement tuning state with a new one. The new
 * state holds one key-value parameter object per map entry.
 */
package com.weltevan.hatool.bl.assessment

import io.realm.Realm

internal class SetRefinementTuningParametersAction(private val tuningParameters: Map<String, Double>) : (Realm, CachedResultsBundle) -> Unit {

    override fun invoke(realm: Realm, resultsBundle: CachedResultsBundle) {
        // Clear currently stored tuning parameters
        resultsBundle.refinementTuningState?.deleteFromRealm()

        resultsBundle.refinementTuningState = realm.createObject(CachedTuningState::class.java).apply {
            // The qualified this picks the action's map, because the apply receiver also has a
            // tuningParameters list.
            this@SetRefinementTuningParametersAction.tuningParameters.forEach {
                val parameter = realm.createObject(CachedTuningParameter::class.java)
                parameter.key = it.key
                parameter.value = it.value
                this.tuningParameters.add(parameter)
            }
        }
    }
}
