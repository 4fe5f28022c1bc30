/*
 * The seven sound parameters a tuning adjusts. toString returns a capitalised label for each, and
 * MutableTuningState keys its values by them.
 */
package com.weltevan.streaming.modules.tuning.tuning

enum class TuningParameter {
    COMFORT, BOOST, FULLNESS, VOWELS, CONSONANTS, SHARPNESS, RICHNESS;

    override fun toString(): String {
        return when(this) {
            COMFORT -> "Comfort"
            BOOST -> "Boost"
            FULLNESS -> "Fullness"
            VOWELS -> "Vowels"
            CONSONANTS -> "Consonants"
            SHARPNESS -> "Sharpness"
            RICHNESS -> "Richness"
        }
    }
}
