package com.weltevan.processing.dsp

/**
 * Keys of tunable DSP parameters; in stereo sets, the calculator tunes a channel separately for
 * every key except UNKNOWN.
 */
enum class DspParameterKeyEnum {
    UNKNOWN,
    FILTER_BANK_SCALER,
    INPUT_GAIN,
    OUTPUT_GAIN,
    OUTPUT_LIMITER_THRESH,
    OUTPUT_LIMITER_RATIO,
    OUTPUT_LIMITER_ATTACK,
    OUTPUT_LIMITER_RELEASE,
    FREQUENCY,
    COMPRESSOR_THRESH,
    COMPRESSOR_RATIO,
    COMPRESSOR_ATTACK,
    COMPRESSOR_RELEASE,
}
