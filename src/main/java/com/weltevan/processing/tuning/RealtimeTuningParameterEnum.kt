/*
 * Lists the tuning categories; PHONEMES entries also carry a phoneme.
 */
package com.weltevan.processing.tuning

enum class RealtimeTuningParameterEnum {
    SONIC_VOLUME,
    SONIC_NATURALISM,
    SONIC_CLARITY,
    SONIC_ECHO,
    SONIC_TUNNEL,
    OVERALL_FREQUENCIES_GAIN,
    OVERALL_COMPRESSORS_GAIN,
    PHONEMES
}
