/*
 * Realm write step that overwrites the bundle's original DSP parameters id with the given string.
 */
package com.weltevan.hatool.bl.assessment

import io.realm.Realm

internal class SetOriginalDspParametersIdAction(private val dspParametersId: String) : (Realm, CachedResultsBundle) -> Unit {

    override fun invoke(realm: Realm, resultsBundle: CachedResultsBundle) {
        resultsBundle.originalDspParametersId = dspParametersId
    }
}
