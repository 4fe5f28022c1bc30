/*
 * Lists the ten test tone frequencies in Hz in ascending order, and the helper relies on that
 * order to find the entry between two frequencies.
 */
package com.weltevan.hatool.bl.assessment.measurements

enum class HearingTestFrequency(val value: Float) {
    F250(250.0f),
    F500(500.0f),
    F750(750.0f),
    F1000(1000.0f),
    F1500(1500.0f),
    F2000(2000.0f),
    F3000(3000.0f),
    F4000(4000.0f),
    F6000(6000.0f),
    F8000(8000.0f);

    companion object {
        /**
         * Matching is by exact Float equality, so any unlisted value, such as 300.0f or 250.5f,
         * falls back to F250 rather than failing.
         */
        fun getFrequency(value: Float) = when (value) {
            250.0f -> F250
            500.0f -> F500
            750.0f -> F750
            1000.0f -> F1000
            1500.0f -> F1500
            2000.0f -> F2000
            3000.0f -> F3000
            4000.0f -> F4000
            6000.0f -> F6000
            8000.0f -> F8000
            else -> F250
        }
    }
}
