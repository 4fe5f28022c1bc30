/*
 * Realm write step that overwrites the bundle's hearing profile id; the Realm argument goes
 * unused.
 */
package com.weltevan.hatool.bl.assessment

import io.realm.Realm

internal class SetHearingProfileIdAction(private val hearingProfileId: String) : (Realm, CachedResultsBundle) -> Unit {

    override fun invoke(realm: Realm, resultsBundle: CachedResultsBundle) {
        resultsBundle.hearingProfileId = hearingProfileId
    }
}
