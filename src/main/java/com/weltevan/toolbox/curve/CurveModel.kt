package com.weltevan.toolbox.curve

import com.weltevan.toolbox.common.util.GlobalHelpers

/**
 * CurveModel stores the values of the curve.
 * Keys are numeric (0, 1, 2...).
 *
 * @param values: list of values of the curve
 */
class CurveModel(val values: MutableList<Value>) {

    companion object {
        fun demoModel(): CurveModel {
            // Ten demo values get the keys "0" to "9" from their positions.
            val values = arrayOf(0.2, 0.08, 0.05, 0.08, 0.2, 0.35, 0.5, 0.62, 0.66, 0.62)
            val curveValues = ArrayList<Value>(values.size)
            for ((i, value) in values.withIndex()) {
                curveValues.add(Value("" + i, value))
            }
            return CurveModel(curveValues)
        }
    }

    /**
     * Represent a single value on the curve of [CurveModel] container.
     */
    class Value(var key: String, value: Double) {

        var value: Double = value
            set(value) {
                // Assignments are clamped to 0..1, so 1.3 becomes 1.0. The constructor argument
                // goes straight to the field and is not clamped.
                field = GlobalHelpers.clamp(value, 0.0, 1.0)
            }
    }

    /**
     * Find index of the value in [CurveModel] that has the same key as the given one.
     * @param value: value whose key is looked up
     * @return index if value found, null otherwise
     */
    fun index(value: Value): Int? {
        // Only keys are compared, and the first match wins. Returns null for an empty list or a
        // missing key.
        val size = values.size
        if (size > 0) {
            for (i in 0 until size) {
                if (values[i].key == value.key) {
                    return i
                }
            }
        }
        return null
    }
}
