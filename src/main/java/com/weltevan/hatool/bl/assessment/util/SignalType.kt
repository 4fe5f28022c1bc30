/*
 * Maps each signal type to its on/off duration pattern in seconds, which SignalPatternHelper
 * reads; CONTINUOUS has none.
 */
package com.weltevan.hatool.bl.assessment.util

enum class SignalType(val value: Int) {
    CONTINUOUS(0),
    THREE_BEEP(1),
    ONE_BEEP(2);

    fun signalPattern(): Array<Double>? {
        return when (this) {
            CONTINUOUS -> null
            THREE_BEEP -> arrayOf(0.5, 0.25, 0.5, 0.25, 0.5, 1.0)
            ONE_BEEP -> arrayOf(1.2, 0.5)
        }
    }
}
