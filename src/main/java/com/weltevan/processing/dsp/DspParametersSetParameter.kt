/*
 * Pairs a parameter key with a mutable numeric value, and maps each key kind to the flat string
 * name used for the processor, numbering bands from one.
 */
package com.weltevan.processing.dsp

import com.weltevan.processing.audio.AudioProcessorType

class DspParametersSetParameter(
    val key: DspParametersSetKey,
    var value: Double
) : Cloneable {

    override fun toString(): String {
        return "$key: $value"
    }

    override fun equals(other: Any?): Boolean {
        val object1 = other as? DspParametersSetParameter ?: return false
        // Equal only when the keys are equal and the values are exactly equal as doubles, so 1.0
        // and 1.0000001 differ.
        return this.key == object1.key && this.value == object1.value
    }

    /**
     * Band keys need a non-null frequency, or !! throws. Bands count from one, so F250 (value 0)
     * gives "freq_1_gain" and F8000 gives "compressor_10_release". UNKNOWN yields null, and with
     * no else a new key constant needs a branch here.
     */
    fun key(type: AudioProcessorType): String? {
        return when (this.key.value) {
            DspParameterKeyEnum.FILTER_BANK_SCALER -> "filterbank_scaler"
            DspParameterKeyEnum.INPUT_GAIN -> "inputgain"
            DspParameterKeyEnum.OUTPUT_LIMITER_THRESH -> "outputlimiter_thresh"
            DspParameterKeyEnum.OUTPUT_LIMITER_RATIO -> "outputlimiter_ratio"
            DspParameterKeyEnum.OUTPUT_LIMITER_ATTACK -> "outputlimiter_attack"
            DspParameterKeyEnum.OUTPUT_LIMITER_RELEASE -> "outputlimiter_release"
            DspParameterKeyEnum.OUTPUT_GAIN -> "outputgain"
            DspParameterKeyEnum.FREQUENCY -> "freq_${key.frequency!!.value + 1}_gain"
            DspParameterKeyEnum.COMPRESSOR_THRESH -> "compressor_${key.frequency!!.value + 1}_thresh"
            DspParameterKeyEnum.COMPRESSOR_RATIO -> "compressor_${key.frequency!!.value + 1}_ratio"
            DspParameterKeyEnum.COMPRESSOR_ATTACK -> "compressor_${key.frequency!!.value + 1}_attack"
            DspParameterKeyEnum.COMPRESSOR_RELEASE -> "compressor_${key.frequency!!.value + 1}_release"
            DspParameterKeyEnum.UNKNOWN -> null
        }
    }

    override fun hashCode(): Int {
        return key.hashCode() * 31 + value.hashCode()
    }

    /**
     * Object.clone makes a shallow copy: the clone shares the same key object and holds its own
     * value field.
     */
    public override fun clone(): Any {
        return super.clone()
    }
}
