/*
 * Realm write step that replaces the bundle's hearing score. It deletes the stored score object
 * and, for a non-null score, creates a fresh cached copy.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.toolbox.model.HearingProfileHearingScore
import io.realm.Realm

internal class SetHearingScoreAction(private val hearingScore: HearingProfileHearingScore?) : (Realm, CachedResultsBundle) -> Unit {

    override fun invoke(realm: Realm, resultsBundle: CachedResultsBundle) {
        // Clear currently stored hearing score
        resultsBundle.hearingScore?.deleteFromRealm()

        // With a null score the old object is still deleted, so null clears the bundle's score.
        hearingScore?.let {
            resultsBundle.hearingScore = realm.createObject(CachedHearingScore::class.java).apply {
                this.scoreLeft = hearingScore.scoreLeft
                this.scoreRight = hearingScore.scoreRight
                // The source's potential improvement values map onto the cached possible
                // improvement fields.
                this.possibleImprovementLeft = hearingScore.potentialImprovementLeft
                this.possibleImprovementRight = hearingScore.potentialImprovementRight
            }
        }
    }
}
