/*
 * Realm write step that overwrites the bundle's refinement steps counter with the given value.
 */
package com.weltevan.hatool.bl.assessment

import io.realm.Realm

internal class SetRefinementCounterAction(private val refinementCounter: Int) : (Realm, CachedResultsBundle) -> Unit {

    override fun invoke(realm: Realm, resultsBundle: CachedResultsBundle) {
        resultsBundle.refinementStepsCounter = refinementCounter
    }
}
