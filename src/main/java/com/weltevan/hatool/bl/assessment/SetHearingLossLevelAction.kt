/*
 * Realm write step that stores a hearing loss level for one ear in the results bundle.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel
import com.weltevan.hatool.bl.assessment.common.Ear
import io.realm.Realm

internal class SetHearingLossLevelAction(private val ear: Ear, private val level: HearingLossLevel) : (Realm, CachedResultsBundle) -> Unit {

    override fun invoke(realm: Realm, resultsBundle: CachedResultsBundle) {
        // Any ear other than LEFT, including any further Ear values, writes the right-side level.
        when (ear) {
            Ear.LEFT -> resultsBundle.hearingLossLeft = level
            else -> resultsBundle.hearingLossRight = level
        }
    }
}
