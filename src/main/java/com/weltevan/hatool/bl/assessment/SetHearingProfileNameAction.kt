/*
 * Realm write step that overwrites the results bundle's name with the given string.
 */
package com.weltevan.hatool.bl.assessment

import io.realm.Realm

internal class SetHearingProfileNameAction(private val name: String) : (Realm, CachedResultsBundle) -> Unit {

    override fun invoke(realm: Realm, resultsBundle: CachedResultsBundle) {
        resultsBundle.name = name
    }
}
