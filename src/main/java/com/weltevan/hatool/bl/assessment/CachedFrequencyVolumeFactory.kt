/*
 * Turns each FrequencyVolume model into a new realm-managed CachedFrequencyVolume with the same
 * frequency and volume. SetAudiogramAction uses it to build the cached audiogram points.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.toolbox.model.FrequencyVolume

import io.realm.Realm

/**
 * Each call adds a new managed object to the realm, so it must run inside a write transaction.
 */
internal class CachedFrequencyVolumeFactory(private val realm: Realm) : Function1<FrequencyVolume, CachedFrequencyVolume> {
    /**
     * The fields are written after createObject, so the object is already managed when they are
     * set.
     */
    override fun invoke(frequencyVolume: FrequencyVolume): CachedFrequencyVolume =
            realm.createObject(CachedFrequencyVolume::class.java).apply {
                frequency = frequencyVolume.freq
                volume = frequencyVolume.volume
            }
}
