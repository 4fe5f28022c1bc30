/*
 * Removes a results bundle and everything it owns from the realm, level by level from the leaves
 * up. Realm deletes need an open write transaction, so the action must run inside one.
 */
package com.weltevan.hatool.bl.assessment

import io.realm.Realm

/**
 * Deletes children before their owners, because a deleted Realm object's lists can no longer be
 * read; the bundle itself goes last.
 */
internal object ResetResultsBundleAction : Function2<Realm, CachedResultsBundle, Unit> {
    override fun invoke(realm: Realm, resultsBundle: CachedResultsBundle) {
        // Each test result's measurements go first, while the test results that hold them can
        // still be read.
        resultsBundle.testResults.forEach { testResult ->
            testResult.measurements.deleteAllFromRealm()
        }
        resultsBundle.testResults.deleteAllFromRealm()
        resultsBundle.flags.deleteAllFromRealm()
        // A bundle with no audiogram, score or tuning state skips that step, so a bundle that was
        // only partly filled can still be reset.
        resultsBundle.audiogram?.let { audiogram ->
            audiogram.pointsLeft.deleteAllFromRealm()
            audiogram.pointsRight.deleteAllFromRealm()
            audiogram.deleteFromRealm()
        }
        resultsBundle.hearingScore?.let { score ->
            score.deleteFromRealm()
        }
        resultsBundle.refinementTuningState?.let { refinementTuningState ->
            refinementTuningState.tuningParameters.deleteAllFromRealm()
            refinementTuningState.deleteFromRealm()
        }
        // After this the passed bundle is a deleted Realm object and must not be read by the
        // caller.
        resultsBundle.deleteFromRealm()
    }
}
