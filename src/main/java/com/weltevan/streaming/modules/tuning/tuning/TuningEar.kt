/*
 * Selects which ear a tuning applies to. toString gives a capitalised label.
 */
package com.weltevan.streaming.modules.tuning.tuning

enum class TuningEar {
    BOTH, LEFT, RIGHT;

    override fun toString(): String {
        return when (this) {
            BOTH -> "Both"
            LEFT -> "Left"
            RIGHT -> "Right"
        }
    }
}
