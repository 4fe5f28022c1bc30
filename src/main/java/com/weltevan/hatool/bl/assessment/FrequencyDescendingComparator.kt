/*
 * Sorts FrequencyVolume points by descending frequency.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.toolbox.model.FrequencyVolume

/**
 * Orders points by frequency, highest first, by swapping the arguments to compareValues.
 */
class FrequencyDescendingComparator<T> : java.util.Comparator<FrequencyVolume> {
    /**
     * For 1000 and 500, compareValues(500, 1000) is negative, so 1000 sorts first; equal
     * frequencies give 0.
     */
    override fun compare(a: FrequencyVolume, b: FrequencyVolume) =
            kotlin.comparisons.compareValues(b.freq, a.freq)
}
