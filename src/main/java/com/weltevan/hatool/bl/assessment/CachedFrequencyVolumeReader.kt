/*
 * Reads a CachedFrequencyVolume back into the FrequencyVolume model, the reverse of
 * CachedFrequencyVolumeFactory.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.toolbox.model.FrequencyVolume

/**
 * Maps a cached point back to a FrequencyVolume, or to null when either field is unset.
 */
internal object CachedFrequencyVolumeReader : Function1<CachedFrequencyVolume, FrequencyVolume?> {
    override fun invoke(it: CachedFrequencyVolume): FrequencyVolume? {
        // Copying to locals lets the null check smart-cast both values.
        val frequency = it.frequency
        val volume = it.volume
        // For example, a point with its frequency set and its volume unset returns null, not a
        // model with a zero volume.
        return if (frequency == null || volume == null) {
            null
        } else {
            FrequencyVolume(
                frequency,
                volume
            )
        }
    }
}
