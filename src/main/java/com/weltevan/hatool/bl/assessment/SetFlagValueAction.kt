/*
 * Realm write step that sets a flag's value in the results bundle. It reuses the bundle's entry
 * for that flag, or creates one keyed by the flag's name.
 */
package com.weltevan.hatool.bl.assessment

import io.realm.Realm

internal class SetFlagValueAction(private val flag: HearingAssessmentFlag, private val value: Boolean) : (Realm, CachedResultsBundle) -> Unit {

    override fun invoke(realm: Realm, resultsBundle: CachedResultsBundle) {
        val cachedFlag: CachedAssessmentFlag =
            resultsBundle.flags.firstOrNull { it.key == flag } ?: realm.createObject(CachedAssessmentFlag::class.java, flag.name)
        cachedFlag.value = value
        resultsBundle.flags.add(cachedFlag)
    }
}
