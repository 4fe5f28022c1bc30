package com.weltevan.streaming.modules.tuning.tuning

import java.util.EnumMap

/**
 * Open with protected storage so subclasses can fill it; this class only reads it.
 */
open class TuningState {
    protected var storage: EnumMap<TuningParameter, Float> = EnumMap<TuningParameter, Float>(TuningParameter::class.java)

    /**
     * Returns tuned value in data format, or 0 when the parameter has no stored value
     */
    fun valueForParameter(parameter: TuningParameter) = storage[parameter] ?: 0f

    override fun toString(): String {
        if (storage.isEmpty()) {
            return "Tuning State: -"
        }

        var description = "Tuning State:"
        for ((key, value) in storage) {
            // Two decimals in the default locale, e.g. 0.456 prints as "0.46".
            description += "\n$key - ${String.format("%.2f", value)}"
        }
        return description
    }
}
