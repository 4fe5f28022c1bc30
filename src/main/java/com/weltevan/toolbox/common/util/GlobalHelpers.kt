/*
 * Stateless numeric helpers for clamping and linear mapping; for example, translate(5, 0, 10, 100,
 * 200) gives 150.
 */
package com.weltevan.toolbox.common.util

/**
 * Small numeric helpers shared by the curve, tuning and audio code.
 */
object GlobalHelpers {

    /**
     * The value limited to min..max.
     */
    fun clamp(value: Float, min: Float, max: Float): Float = Math.max(min, Math.min(max, value))

    /**
     * When min exceeds max, the result is always min: clamp(5.0, 3.0, 1.0) gives 3.0. A NaN value
     * gives NaN.
     */
    fun clamp(value: Double, min: Double, max: Double): Double = Math.max(min, Math.min(max, value))

    /**
     * Maps value linearly from the range fromMin..fromMax onto toMin..toMax (not limited to it).
     */
    fun translate(value: Float, fromMin: Float, fromMax: Float, toMin: Float, toMax: Float): Float =
        toMin + (value - fromMin) / (fromMax - fromMin) * (toMax - toMin)
}
