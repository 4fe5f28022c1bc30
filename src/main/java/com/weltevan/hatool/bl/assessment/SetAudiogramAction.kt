/*
 * Replaces the audiogram stored on a results bundle with a cached copy of the given Audiogram
 * model. Each point becomes a CachedFrequencyVolume through CachedFrequencyVolumeFactory. Every
 * object it creates or deletes is realm-managed, so it must run inside a write transaction.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.toolbox.model.Audiogram

import io.realm.Realm

internal class SetAudiogramAction(private val audiogram: Audiogram?) : Function2<Realm, CachedResultsBundle, Unit> {
    override fun invoke(realm: Realm, resultsBundle: CachedResultsBundle) {
        // Deletes the old points and audiogram before any replacement is built. A null argument
        // leaves only the deletion done.
        val oldAudiogram = resultsBundle.audiogram
        if (oldAudiogram != null) {
            oldAudiogram.pointsLeft.deleteAllFromRealm()
            oldAudiogram.pointsRight.deleteAllFromRealm()
            oldAudiogram.deleteFromRealm()
        }
        if (audiogram != null) {
            val transform = CachedFrequencyVolumeFactory(realm)
            // The new audiogram is filled before it is attached to the bundle; each point is
            // created in the realm as it is mapped.
            val cachedAudiogram = realm.createObject(CachedAudiogram::class.java).apply {
                // A side with no point list gets an empty list.
                pointsLeft.addAll(audiogram.pointsLeft?.map { transform(it) } ?: emptyList())
                // Example: a model with three left points and no right list gives three cached
                // left points and an empty right list.
                pointsRight.addAll(audiogram.pointsRight?.map { transform(it) } ?: emptyList())
            }

            resultsBundle.audiogram = cachedAudiogram
        }
    }
}
