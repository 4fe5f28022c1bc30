/*
 * Names the phonemes that tuning can target, with NONE marking a parameter that has no phoneme.
 */
package com.weltevan.processing.tuning

enum class RealtimeTuningParameterPhoneme {
    NONE,
    P,
    CH,
    SH,
    K,
    F,
    S;

    override fun toString(): String {
        return name
    }

    companion object {

        fun getAllPhonemes(): List<RealtimeTuningParameterPhoneme> {
            return arrayListOf(
                    P, CH, SH, K, F, S
            )
        }
    }
}
