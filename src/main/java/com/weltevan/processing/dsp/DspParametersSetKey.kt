/*
 * Identifies a single DSP parameter by its kind, its signal layout (mono, or stereo with a
 * channel) and, for per-band kinds, its frequency band, and converts such a key to and from a text
 * name. The name property builds the string form. The companion's init parses that string form
 * back into a key, falling back to an UNKNOWN key when nothing matches. sortIndex gives an
 * ordering value, and minValue and maxValue give the allowed value range for each kind. The
 * companion also builds fixed key lists for mono and stereo setups, one key per band from
 * Frequency.all. Equality, hashing and printing all go through name.
 */
package com.weltevan.processing.dsp

import android.util.Log
import com.weltevan.processing.SonicProcessingConfiguration
import com.weltevan.toolbox.util.StringUtils
import java.util.Locale

/**
 * The constructor checks nothing. Every kind except UNKNOWN needs signalType, and the FREQUENCY
 * and COMPRESSOR_* kinds also need frequency. A missing one only shows up later, as a
 * NullPointerException from the !! in name or sortIndex. index defaults to 0, init never sets it,
 * and name does not read it.
 */
class DspParametersSetKey(
    val value: DspParameterKeyEnum,
    val signalType: SignalType? = null,
    val frequency: Frequency? = null,
    val index: Int = 0
) {

    /**
     * Recomputed on every read, so equals, hashCode and toString pay for this when/string build on
     * each call. UNKNOWN maps to an empty name. Every other kind branches on mono or stereo, and
     * the stereo names repeat the channel's string form at the start and in the middle.
     */
    val name: String
        get() = when (value) {
            DspParameterKeyEnum.UNKNOWN -> ""
            DspParameterKeyEnum.FILTER_BANK_SCALER -> {
                when (signalType!!.value) {
                    SignalTypeEnum.MONO -> "gains-filterbank-scaler"
                    // The stereo scaler name is only the channel's string form followed by
                    // "channel-scaler". init recognises this form only as the literal
                    // "leftchannel-scaler" or "rightchannel-scaler".
                    SignalTypeEnum.STEREO -> "${signalType.channel}channel-scaler"
                }
            }
            DspParameterKeyEnum.INPUT_GAIN -> {
                when (signalType!!.value) {
                    SignalTypeEnum.MONO -> "gains-filterbank-inputgain"
                    SignalTypeEnum.STEREO -> "${signalType.channel}channel-input-gain-${signalType.channel}"
                }
            }
            DspParameterKeyEnum.OUTPUT_GAIN -> {
                when (signalType!!.value) {
                    SignalTypeEnum.MONO -> "outputgain"
                    SignalTypeEnum.STEREO -> "${signalType.channel}channel-output-gain-${signalType.channel}"
                }
            }
            DspParameterKeyEnum.OUTPUT_LIMITER_THRESH -> {
                when (signalType!!.value) {
                    SignalTypeEnum.MONO -> "outputlimiter-thresh"
                    SignalTypeEnum.STEREO -> "${signalType.channel}channel-outputlimiter-${signalType.channel}-outputlimiter-threshold"
                }
            }
            DspParameterKeyEnum.OUTPUT_LIMITER_RATIO -> {
                when (signalType!!.value) {
                    SignalTypeEnum.MONO -> "outputlimiter-ratio"
                    SignalTypeEnum.STEREO -> "${signalType.channel}channel-outputlimiter-${signalType.channel}-outputlimiter-ratio"
                }
            }
            DspParameterKeyEnum.OUTPUT_LIMITER_ATTACK -> {
                when (signalType!!.value) {
                    SignalTypeEnum.MONO -> "outputlimiter-attack"
                    SignalTypeEnum.STEREO -> "${signalType.channel}channel-outputlimiter-${signalType.channel}-outputlimiter-attack"
                }
            }
            DspParameterKeyEnum.OUTPUT_LIMITER_RELEASE -> {
                when (signalType!!.value) {
                    SignalTypeEnum.MONO -> "outputlimiter-release"
                    SignalTypeEnum.STEREO -> "${signalType.channel}channel-outputlimiter-${signalType.channel}-outputlimiter-release"
                }
            }
            DspParameterKeyEnum.FREQUENCY -> {
                when (signalType!!.value) {
                    // Mono band names are 1-based: a frequency whose value is 2 gives
                    // "gains-filterbank-freq3". init subtracts 1 again when it parses this form.
                    SignalTypeEnum.MONO -> "gains-filterbank-freq${frequency!!.value + 1}"
                    // Stereo band names use the 0-based band value as is: band 2 gives
                    // "<channel>channel-gain-2-<channel>-band-gain". init therefore does not
                    // subtract 1 for these names.
                    SignalTypeEnum.STEREO -> "${signalType.channel}channel-gain-${frequency!!.value}-${signalType.channel}-band-gain"
                }
            }
            DspParameterKeyEnum.COMPRESSOR_THRESH -> {
                when (signalType!!.value) {
                    // The 1-based band number appears twice in mono compressor names: band 0 gives
                    // "compressors-compressor1-thresh1". init reads only the first number.
                    SignalTypeEnum.MONO -> "compressors-compressor${frequency!!.value + 1}-thresh${frequency.value + 1}"
                    SignalTypeEnum.STEREO -> "${signalType.channel}channel-compressor-${frequency!!.value}-${signalType.channel}-compressor-threshold"
                }
            }
            DspParameterKeyEnum.COMPRESSOR_RATIO -> {
                when (signalType!!.value) {
                    SignalTypeEnum.MONO -> "compressors-compressor${frequency!!.value + 1}-ratio${frequency.value + 1}"
                    SignalTypeEnum.STEREO -> "${signalType.channel}channel-compressor-${frequency!!.value}-${signalType.channel}-compressor-ratio"
                }
            }
            DspParameterKeyEnum.COMPRESSOR_ATTACK -> {
                when (signalType!!.value) {
                    SignalTypeEnum.MONO -> "compressors-compressor${frequency!!.value + 1}-attack${frequency.value + 1}"
                    SignalTypeEnum.STEREO -> "${signalType.channel}channel-compressor-${frequency!!.value}-${signalType.channel}-compressor-attack"
                }
            }
            DspParameterKeyEnum.COMPRESSOR_RELEASE -> {
                when (signalType!!.value) {
                    SignalTypeEnum.MONO -> "compressors-compressor${frequency!!.value + 1}-release${frequency.value + 1}"
                    SignalTypeEnum.STEREO -> "${signalType.channel}channel-compressor-${frequency!!.value}-${signalType.channel}-compressor-release"
                }
            }
        }

    /**
     * Ordering value in separate numeric ranges: per-band mono keys start at 0 and grow with the
     * band, mono common keys take 100 to 106, and stereo per-band keys start at 1000. Stereo
     * common keys start at 2000, stereo output gains at 3000, and UNKNOWN sits at 9999. The value
     * is computed on each read, and it throws for non-UNKNOWN keys that lack signalType, and for
     * per-band kinds that lack frequency.
     */
    val sortIndex: Int
        get() {
            // Number of bands, used as the stride between consecutive bands. This keeps each
            // band's gain and compressor settings in one block.
            val frequencies = Frequency.all.size

            return when (value) {
                DspParameterKeyEnum.UNKNOWN -> {
                    // Places UNKNOWN keys after every other range used here.
                    9999
                }
                DspParameterKeyEnum.FILTER_BANK_SCALER -> {
                    when (signalType!!.value) {
                        // The mono common keys run from scaler 100 and input gain 101, through
                        // limiter threshold, ratio, attack and release at 102 to 105, to output
                        // gain last at 106. This is the same order commonMono lists them in.
                        SignalTypeEnum.MONO -> 100
                        // Stereo common bases step by two (2000, 2002, 2010, 2012, 2014, 2016),
                        // and the channel's value is added to each. Channel values of 0 and 1
                        // would therefore put the two channels side by side without touching the
                        // next kind.
                        SignalTypeEnum.STEREO -> 2000 + signalType.channel.value
                    }
                }
                DspParameterKeyEnum.INPUT_GAIN -> {
                    when (signalType!!.value) {
                        SignalTypeEnum.MONO -> 101
                        SignalTypeEnum.STEREO -> 2002 + signalType.channel.value
                    }
                }
                DspParameterKeyEnum.OUTPUT_GAIN -> {
                    when (signalType!!.value) {
                        SignalTypeEnum.MONO -> 106
                        // Stereo output gain uses its own base of 3000, so it sorts after all
                        // other stereo common keys.
                        SignalTypeEnum.STEREO -> 3000 + signalType.channel.value
                    }
                }
                DspParameterKeyEnum.OUTPUT_LIMITER_THRESH -> {
                    when (signalType!!.value) {
                        SignalTypeEnum.MONO -> 102
                        SignalTypeEnum.STEREO -> 2010 + signalType.channel.value
                    }
                }
                DspParameterKeyEnum.OUTPUT_LIMITER_RATIO -> {
                    when (signalType!!.value) {
                        SignalTypeEnum.MONO -> 103
                        SignalTypeEnum.STEREO -> 2012 + signalType.channel.value
                    }
                }
                DspParameterKeyEnum.OUTPUT_LIMITER_ATTACK -> {
                    when (signalType!!.value) {
                        SignalTypeEnum.MONO -> 104
                        SignalTypeEnum.STEREO -> 2014 + signalType.channel.value
                    }
                }
                DspParameterKeyEnum.OUTPUT_LIMITER_RELEASE -> {
                    when (signalType!!.value) {
                        SignalTypeEnum.MONO -> 105
                        SignalTypeEnum.STEREO -> 2016 + signalType.channel.value
                    }
                }
                DspParameterKeyEnum.FREQUENCY -> {
                    when (signalType!!.value) {
                        // Mono band gain is the first slot of the band's block. If Frequency.all
                        // held 10 entries, band 3 would give 10 * 3 = 30, and its compressor
                        // threshold through release would take 31 to 34.
                        SignalTypeEnum.MONO -> frequencies * frequency!!.value
                        // Stereo band keys add 1000, the channel value and band * stride. The
                        // per-kind bases step 0, 2, 4, 6, 8. With 10 bands, the band 1 gain for
                        // channel value 1 is 1000 + 1 + 10 = 1011, and that channel's band 1
                        // threshold is 1002 + 1 + 10 = 1013.
                        SignalTypeEnum.STEREO -> 1000 + signalType.channel.value + frequency!!.value * frequencies
                    }
                }
                DspParameterKeyEnum.COMPRESSOR_THRESH -> {
                    when (signalType!!.value) {
                        // The offsets 1 to 4 after the band's gain slot order the compressor
                        // settings as threshold, ratio, attack, release.
                        SignalTypeEnum.MONO -> frequencies * frequency!!.value + 1
                        SignalTypeEnum.STEREO -> 1002 + signalType.channel.value + frequency!!.value * frequencies
                    }
                }
                DspParameterKeyEnum.COMPRESSOR_RATIO -> {
                    when (signalType!!.value) {
                        SignalTypeEnum.MONO -> frequencies * frequency!!.value + 2
                        SignalTypeEnum.STEREO -> 1004 + signalType.channel.value + frequency!!.value * frequencies
                    }
                }
                DspParameterKeyEnum.COMPRESSOR_ATTACK -> {
                    when (signalType!!.value) {
                        SignalTypeEnum.MONO -> frequencies * frequency!!.value + 3
                        SignalTypeEnum.STEREO -> 1006 + signalType.channel.value + frequency!!.value * frequencies
                    }
                }
                DspParameterKeyEnum.COMPRESSOR_RELEASE -> {
                    when (signalType!!.value) {
                        SignalTypeEnum.MONO -> frequencies * frequency!!.value + 4
                        SignalTypeEnum.STEREO -> 1008 + signalType.channel.value + frequency!!.value * frequencies
                    }
                }
            }
        }

    /**
     * Lower bound of the allowed value for the kind. It is the same for mono and stereo, and the
     * same for every band. Gains and thresholds have negative floors. Ratios cannot drop below 1.
     * FILTER_BANK_SCALER, FREQUENCY and UNKNOWN fall to 0 through the else branch.
     */
    val minValue: Float
        get() = when (value) {
            DspParameterKeyEnum.INPUT_GAIN -> -80f
            DspParameterKeyEnum.OUTPUT_LIMITER_THRESH,
            DspParameterKeyEnum.COMPRESSOR_THRESH -> -60f
            DspParameterKeyEnum.OUTPUT_GAIN -> -40f
            DspParameterKeyEnum.OUTPUT_LIMITER_ATTACK,
            DspParameterKeyEnum.OUTPUT_LIMITER_RELEASE -> 0.00001f
            DspParameterKeyEnum.OUTPUT_LIMITER_RATIO,
            DspParameterKeyEnum.COMPRESSOR_RATIO -> 1f
            DspParameterKeyEnum.COMPRESSOR_ATTACK,
            DspParameterKeyEnum.COMPRESSOR_RELEASE -> 0.001f
            else -> 0f
        }

    /**
     * Upper bound of the allowed value. Only COMPRESSOR_THRESH can differ per band, and only when
     * the configuration flag is on. UNKNOWN falls to Float.MAX_VALUE through the else branch, so
     * it is effectively unbounded above.
     */
    val maxValue: Float
        get() = when (value) {
            DspParameterKeyEnum.INPUT_GAIN,
            DspParameterKeyEnum.OUTPUT_LIMITER_THRESH -> 0f
            DspParameterKeyEnum.COMPRESSOR_THRESH -> {
                // When SonicProcessingConfiguration.compressorThreshBuffer is false, every band's
                // compressor threshold may go up to 0. When it is true, the per-band ceilings
                // below apply.
                if (SonicProcessingConfiguration.compressorThreshBuffer) {
                    // One ceiling per band index: bands 0 to 3 allow up to -6 and bands 4 to 9
                    // allow up to -16. For example, band 5 tops out at -16.
                    val maxValues = listOf(
                        -6f,
                        -6f,
                        -6f,
                        -6f,
                        -16f,
                        -16f,
                        -16f,
                        -16f,
                        -16f,
                        -16f
                    )
                    // Guards the list lookup against a band index beyond the ten entries. That can
                    // happen when there are more bands than listed values.
                    if ((frequency?.value ?: 0) < maxValues.count()) {
                        maxValues[this.frequency!!.value]
                    } else {
                        Log.e(
                            TAG,
                            "Number of frequencies and number of values are not in sync"
                        )
                        // For an out-of-range band, the error is logged under TAG and the first
                        // ceiling, -6, is used instead of failing. A band index of 12 would
                        // therefore get -6.
                        maxValues[0]
                    }
                } else {
                    0f
                }
            }
            // Scaler and all attack/release kinds share an upper bound of 1. Together with
            // minValue, compressor attack for example ranges from 0.001 to 1.
            DspParameterKeyEnum.FILTER_BANK_SCALER,
            DspParameterKeyEnum.OUTPUT_LIMITER_ATTACK,
            DspParameterKeyEnum.OUTPUT_LIMITER_RELEASE,
            DspParameterKeyEnum.COMPRESSOR_ATTACK,
            DspParameterKeyEnum.COMPRESSOR_RELEASE -> 1f
            // Output gain is symmetric around zero, from -40 to 40.
            DspParameterKeyEnum.OUTPUT_GAIN -> 40f
            // Band gain and both ratio kinds allow up to 100. A ratio therefore ranges from 1 to
            // 100.
            DspParameterKeyEnum.FREQUENCY,
            DspParameterKeyEnum.OUTPUT_LIMITER_RATIO,
            DspParameterKeyEnum.COMPRESSOR_RATIO -> 100f
            else -> Float.MAX_VALUE
        }

    companion object {

        /**
         * Log tag used by maxValue when the per-band ceiling list and the band count disagree.
         */
        const val TAG = "DspParameterKey"

        /**
         * Parses a parameter name back into a key. It accepts the same spellings that name
         * produces for mono keys, plus fixed "leftchannel"/"rightchannel" spellings for stereo
         * keys. Branches are tried top to bottom, and the first match returns. A name that matches
         * no branch returns an UNKNOWN key, and so does a band number with no matching Frequency.
         * The result never carries an index other than 0.
         */
        fun init(name: String): DspParametersSetKey {
            // Lowercasing makes matching case-insensitive, so "OutputGain" and "outputgain" give
            // the same key. It uses the device's default locale.
            val name = name.lowercase(Locale.getDefault())
            // The numbers found in the name, read once up front. Only the first entry is ever
            // used, and only by the per-band branches.
            val frequencyValues = StringUtils.extractDecimalNumbers(name)
            when {
                // The exact stereo scaler names are checked before the prefix branches. Neither
                // starts with any of the prefixes tested below, so moving them would not change
                // the result.
                name == "leftchannel-scaler" -> return DspParametersSetKey(
                    DspParameterKeyEnum.FILTER_BANK_SCALER,
                    SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
                )
                name == "rightchannel-scaler" -> return DspParametersSetKey(
                    DspParameterKeyEnum.FILTER_BANK_SCALER,
                    SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
                )
                // If a name starts with "gains" but matches none of the inner cases, the inner
                // when yields no value. Control then leaves the outer when and reaches the UNKNOWN
                // return at the end.
                name.startsWith("gains") -> {
                    when {
                        name == "gains-filterbank-scaler" -> return DspParametersSetKey(
                            DspParameterKeyEnum.FILTER_BANK_SCALER,
                            SignalType(SignalTypeEnum.MONO)
                        )
                        name == "gains-filterbank-inputgain" -> return DspParametersSetKey(
                            DspParameterKeyEnum.INPUT_GAIN,
                            SignalType(SignalTypeEnum.MONO)
                        )
                        // This uses the companion's private contains, so the whole name must fit
                        // the pattern. Here that means "gains-filterbank-freq" followed by
                        // anything.
                        name.contains("gains-filterbank-freq.*".toRegex()) -> {
                            // Mono names are 1-based, so "gains-filterbank-freq3" looks up band
                            // value 2. If that lookup returns null, the result is UNKNOWN.
                            val frequency =
                                Frequency.getFrequencyByValue(frequencyValues[0] - 1)
                            return if (frequency != null) {
                                DspParametersSetKey(
                                    DspParameterKeyEnum.FREQUENCY,
                                    SignalType(SignalTypeEnum.MONO),
                                    frequency
                                )
                            } else {
                                DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)
                            }
                        }
                    }
                }
                // Mono compressor names are told apart by their "-thresh", "-ratio", "-attack" or
                // "-release" part. The band comes from the first number after "compressor", minus
                // 1.
                name.startsWith("compressors") -> {
                    when {
                        // ".*" allows any text around the setting word, so
                        // "compressors-compressor3-thresh3" matches and gives band value 2. The
                        // second number is not read.
                        name.contains("compressors-compressor.*-thresh.*".toRegex()) -> {
                            val frequency =
                                Frequency.getFrequencyByValue(frequencyValues[0] - 1)
                            return if (frequency != null) {
                                DspParametersSetKey(
                                    DspParameterKeyEnum.COMPRESSOR_THRESH,
                                    SignalType(SignalTypeEnum.MONO),
                                    frequency
                                )
                            } else {
                                DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)
                            }
                        }
                        name.contains("compressors-compressor.*-ratio.*".toRegex()) -> {
                            val frequency =
                                Frequency.getFrequencyByValue(frequencyValues[0] - 1)
                            return if (frequency != null) {
                                DspParametersSetKey(
                                    DspParameterKeyEnum.COMPRESSOR_RATIO,
                                    SignalType(SignalTypeEnum.MONO),
                                    frequency
                                )
                            } else {
                                DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)
                            }
                        }
                        name.contains("compressors-compressor.*-attack.*".toRegex()) -> {
                            val frequency =
                                Frequency.getFrequencyByValue(frequencyValues[0] - 1)
                            return if (frequency != null) {
                                DspParametersSetKey(
                                    DspParameterKeyEnum.COMPRESSOR_ATTACK,
                                    SignalType(SignalTypeEnum.MONO),
                                    frequency
                                )
                            } else {
                                DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)
                            }
                        }
                        name.contains("compressors-compressor.*-release.*".toRegex()) -> {
                            val frequency =
                                Frequency.getFrequencyByValue(frequencyValues[0] - 1)
                            return if (frequency != null) {
                                DspParametersSetKey(
                                    DspParameterKeyEnum.COMPRESSOR_RELEASE,
                                    SignalType(SignalTypeEnum.MONO),
                                    frequency
                                )
                            } else {
                                DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)
                            }
                        }
                    }
                }
                // Mono limiter settings are fixed names with no band. Any other name starting with
                // "outputlimiter" falls through to UNKNOWN.
                name.startsWith("outputlimiter") -> {
                    when (name) {
                        "outputlimiter-thresh" -> return DspParametersSetKey(
                            DspParameterKeyEnum.OUTPUT_LIMITER_THRESH,
                            SignalType(SignalTypeEnum.MONO)
                        )
                        "outputlimiter-ratio" -> return DspParametersSetKey(
                            DspParameterKeyEnum.OUTPUT_LIMITER_RATIO,
                            SignalType(SignalTypeEnum.MONO)
                        )
                        "outputlimiter-release" -> return DspParametersSetKey(
                            DspParameterKeyEnum.OUTPUT_LIMITER_RELEASE,
                            SignalType(SignalTypeEnum.MONO)
                        )
                        "outputlimiter-attack" -> return DspParametersSetKey(
                            DspParameterKeyEnum.OUTPUT_LIMITER_ATTACK,
                            SignalType(SignalTypeEnum.MONO)
                        )
                    }
                }
                // Stereo limiter names must match exactly, with the channel spelled twice. For
                // example, "leftchannel-outputlimiter-left-outputlimiter-ratio" gives a
                // left-channel OUTPUT_LIMITER_RATIO.
                name.startsWith("leftchannel-outputlimiter") -> {
                    when (name) {
                        "leftchannel-outputlimiter-left-outputlimiter-threshold" -> return DspParametersSetKey(
                            DspParameterKeyEnum.OUTPUT_LIMITER_THRESH,
                            SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
                        )
                        "leftchannel-outputlimiter-left-outputlimiter-ratio" -> return DspParametersSetKey(
                            DspParameterKeyEnum.OUTPUT_LIMITER_RATIO,
                            SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
                        )
                        "leftchannel-outputlimiter-left-outputlimiter-attack" -> return DspParametersSetKey(
                            DspParameterKeyEnum.OUTPUT_LIMITER_ATTACK,
                            SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
                        )
                        "leftchannel-outputlimiter-left-outputlimiter-release" -> return DspParametersSetKey(
                            DspParameterKeyEnum.OUTPUT_LIMITER_RELEASE,
                            SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
                        )
                    }
                }
                name.startsWith("rightchannel-outputlimiter") -> {
                    when (name) {
                        "rightchannel-outputlimiter-right-outputlimiter-threshold" -> return DspParametersSetKey(
                            DspParameterKeyEnum.OUTPUT_LIMITER_THRESH,
                            SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
                        )
                        "rightchannel-outputlimiter-right-outputlimiter-ratio" -> return DspParametersSetKey(
                            DspParameterKeyEnum.OUTPUT_LIMITER_RATIO,
                            SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
                        )
                        "rightchannel-outputlimiter-right-outputlimiter-attack" -> return DspParametersSetKey(
                            DspParameterKeyEnum.OUTPUT_LIMITER_ATTACK,
                            SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
                        )
                        "rightchannel-outputlimiter-right-outputlimiter-release" -> return DspParametersSetKey(
                            DspParameterKeyEnum.OUTPUT_LIMITER_RELEASE,
                            SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
                        )
                    }
                }
                // In these patterns "." stands for exactly one character, so only single-digit
                // band numbers match. "leftchannel-compressor-3-left-compressor-ratio" matches,
                // while a two-digit band falls through to UNKNOWN.
                name.startsWith("leftchannel-compressor") -> {
                    when {
                        name.contains("leftchannel-compressor-.-left-compressor-threshold".toRegex()) -> {
                            // Stereo names carry the 0-based band value, so the number is used
                            // without subtracting 1.
                            val frequency = Frequency.getFrequencyByValue(
                                frequencyValues[0]
                            )
                            return if (frequency != null) {
                                DspParametersSetKey(
                                    DspParameterKeyEnum.COMPRESSOR_THRESH,
                                    SignalType(SignalTypeEnum.STEREO, Channel.LEFT),
                                    frequency
                                )
                            } else {
                                DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)
                            }
                        }
                        name.contains("leftchannel-compressor-.-left-compressor-ratio".toRegex()) -> {
                            val frequency = Frequency.getFrequencyByValue(
                                frequencyValues[0]
                            )
                            return if (frequency != null) {
                                DspParametersSetKey(
                                    DspParameterKeyEnum.COMPRESSOR_RATIO,
                                    SignalType(SignalTypeEnum.STEREO, Channel.LEFT),
                                    frequency
                                )
                            } else {
                                DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)
                            }
                        }
                        name.contains("leftchannel-compressor-.-left-compressor-attack".toRegex()) -> {
                            val frequency = Frequency.getFrequencyByValue(
                                frequencyValues[0]
                            )
                            return if (frequency != null) {
                                DspParametersSetKey(
                                    DspParameterKeyEnum.COMPRESSOR_ATTACK,
                                    SignalType(SignalTypeEnum.STEREO, Channel.LEFT),
                                    frequency
                                )
                            } else {
                                DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)
                            }
                        }
                        name.contains("leftchannel-compressor-.-left-compressor-release".toRegex()) -> {
                            val frequency = Frequency.getFrequencyByValue(
                                frequencyValues[0]
                            )
                            return if (frequency != null) {
                                DspParametersSetKey(
                                    DspParameterKeyEnum.COMPRESSOR_RELEASE,
                                    SignalType(SignalTypeEnum.STEREO, Channel.LEFT),
                                    frequency
                                )
                            } else {
                                DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)
                            }
                        }
                    }
                }
                // Mirrors the left-channel compressor branch for the right channel, with the same
                // single-character band position and 0-based band number.
                name.startsWith("rightchannel-compressor") -> {
                    when {
                        name.contains("rightchannel-compressor-.-right-compressor-threshold".toRegex()) -> {
                            val frequency = Frequency.getFrequencyByValue(
                                frequencyValues[0]
                            )
                            return if (frequency != null) {
                                DspParametersSetKey(
                                    DspParameterKeyEnum.COMPRESSOR_THRESH,
                                    SignalType(SignalTypeEnum.STEREO, Channel.RIGHT),
                                    frequency
                                )
                            } else {
                                DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)
                            }
                        }
                        name.contains("rightchannel-compressor-.-right-compressor-ratio".toRegex()) -> {
                            val frequency = Frequency.getFrequencyByValue(
                                frequencyValues[0]
                            )
                            return if (frequency != null) {
                                DspParametersSetKey(
                                    DspParameterKeyEnum.COMPRESSOR_RATIO,
                                    SignalType(SignalTypeEnum.STEREO, Channel.RIGHT),
                                    frequency
                                )
                            } else {
                                DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)
                            }
                        }
                        name.contains("rightchannel-compressor-.-right-compressor-attack".toRegex()) -> {
                            val frequency = Frequency.getFrequencyByValue(
                                frequencyValues[0]
                            )
                            return if (frequency != null) {
                                DspParametersSetKey(
                                    DspParameterKeyEnum.COMPRESSOR_ATTACK,
                                    SignalType(SignalTypeEnum.STEREO, Channel.RIGHT),
                                    frequency
                                )
                            } else {
                                DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)
                            }
                        }
                        name.contains("rightchannel-compressor-.-right-compressor-release".toRegex()) -> {
                            val frequency = Frequency.getFrequencyByValue(
                                frequencyValues[0]
                            )
                            return if (frequency != null) {
                                DspParametersSetKey(
                                    DspParameterKeyEnum.COMPRESSOR_RELEASE,
                                    SignalType(SignalTypeEnum.STEREO, Channel.RIGHT),
                                    frequency
                                )
                            } else {
                                DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)
                            }
                        }
                    }
                }
                // The mono output gain and the four stereo input/output gain names are matched
                // exactly, with no band number.
                name == "outputgain" -> return DspParametersSetKey(
                    DspParameterKeyEnum.OUTPUT_GAIN,
                    SignalType(SignalTypeEnum.MONO)
                )
                name == "leftchannel-input-gain-left" -> return DspParametersSetKey(
                    DspParameterKeyEnum.INPUT_GAIN,
                    SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
                )
                name == "leftchannel-output-gain-left" -> return DspParametersSetKey(
                    DspParameterKeyEnum.OUTPUT_GAIN,
                    SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
                )
                name == "rightchannel-input-gain-right" -> return DspParametersSetKey(
                    DspParameterKeyEnum.INPUT_GAIN,
                    SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
                )
                name == "rightchannel-output-gain-right" -> return DspParametersSetKey(
                    DspParameterKeyEnum.OUTPUT_GAIN,
                    SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
                )
                // Stereo band gain, again with a single-character band position:
                // "leftchannel-gain-4-left-band-gain" gives a left FREQUENCY key for band value 4.
                name.contains("leftchannel-gain-.-left-band-gain".toRegex()) -> {
                    val frequency = Frequency.getFrequencyByValue(
                        frequencyValues[0]
                    )
                    return if (frequency != null) {
                        DspParametersSetKey(
                            DspParameterKeyEnum.FREQUENCY,
                            SignalType(SignalTypeEnum.STEREO, Channel.LEFT),
                            frequency
                        )
                    } else {
                        DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)
                    }
                }
                // Right-channel counterpart of the stereo band gain branch.
                name.contains("rightchannel-gain-.-right-band-gain".toRegex()) -> {
                    val frequency = Frequency.getFrequencyByValue(
                        frequencyValues[0]
                    )
                    return if (frequency != null) {
                        DspParametersSetKey(
                            DspParameterKeyEnum.FREQUENCY,
                            SignalType(SignalTypeEnum.STEREO, Channel.RIGHT),
                            frequency
                        )
                    } else {
                        DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)
                    }
                }
            }
            // Reached when a prefix branch matched but none of its inner cases did, or when no
            // branch matched at all.
            return DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)
        }

        // Matches the whole string, not just a part of it
        private fun String.contains(regex: Regex): Boolean {
            // Declared inside the companion, this extension is found before the standard library's
            // contains(Regex), which would accept a partial match. Every contains(regex) call in
            // init therefore requires a full match.
            return regex.matches(this)
        }

        /**
         * The seven mono keys that do not depend on a band, listed in rising sortIndex order (100
         * to 106). Each read builds a new list.
         */
        val commonMono: List<DspParametersSetKey>
            get() = arrayListOf(
                DspParametersSetKey(DspParameterKeyEnum.FILTER_BANK_SCALER, SignalType(SignalTypeEnum.MONO)),
                DspParametersSetKey(DspParameterKeyEnum.INPUT_GAIN, SignalType(SignalTypeEnum.MONO)),
                DspParametersSetKey(DspParameterKeyEnum.OUTPUT_LIMITER_THRESH, SignalType(SignalTypeEnum.MONO)),
                DspParametersSetKey(DspParameterKeyEnum.OUTPUT_LIMITER_RATIO, SignalType(SignalTypeEnum.MONO)),
                DspParametersSetKey(DspParameterKeyEnum.OUTPUT_LIMITER_ATTACK, SignalType(SignalTypeEnum.MONO)),
                DspParametersSetKey(DspParameterKeyEnum.OUTPUT_LIMITER_RELEASE, SignalType(SignalTypeEnum.MONO)),
                DspParametersSetKey(DspParameterKeyEnum.OUTPUT_GAIN, SignalType(SignalTypeEnum.MONO))
            )

        /**
         * One mono band-gain key per entry of Frequency.all, in that list's order.
         */
        val monoFrequencies: List<DspParametersSetKey>
            get() = mutableListOf<DspParametersSetKey>().apply {
                for (frequency in Frequency.all) {
                    add(DspParametersSetKey(DspParameterKeyEnum.FREQUENCY, SignalType(SignalTypeEnum.MONO), frequency))
                }
            }

        /**
         * One compressor key per band, but only the threshold kind. Ratio, attack and release keys
         * are not part of these lists.
         */
        val monoCompressors: List<DspParametersSetKey>
            get() = mutableListOf<DspParametersSetKey>().apply {
                for (frequency in Frequency.all) {
                    add(DspParametersSetKey(DspParameterKeyEnum.COMPRESSOR_THRESH, SignalType(SignalTypeEnum.MONO), frequency))
                }
            }

        /**
         * Full mono set: common keys first, then band gains, then compressor thresholds. It has 7
         * + 2 × (number of bands) entries.
         */
        val mono: List<DspParametersSetKey>
            get() = commonMono + monoFrequencies + monoCompressors

        /**
         * Fourteen stereo keys that do not depend on a band, as left/right pairs of each kind. The
         * kinds follow the order of their sortIndex bases.
         */
        val commonStereo: List<DspParametersSetKey>
            get() = arrayListOf(
                DspParametersSetKey(DspParameterKeyEnum.FILTER_BANK_SCALER, SignalType(SignalTypeEnum.STEREO, Channel.LEFT)),
                DspParametersSetKey(DspParameterKeyEnum.FILTER_BANK_SCALER, SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)),
                DspParametersSetKey(DspParameterKeyEnum.INPUT_GAIN, SignalType(SignalTypeEnum.STEREO, Channel.LEFT)),
                DspParametersSetKey(DspParameterKeyEnum.INPUT_GAIN, SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)),
                DspParametersSetKey(DspParameterKeyEnum.OUTPUT_LIMITER_THRESH, SignalType(SignalTypeEnum.STEREO, Channel.LEFT)),
                DspParametersSetKey(DspParameterKeyEnum.OUTPUT_LIMITER_THRESH, SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)),
                DspParametersSetKey(DspParameterKeyEnum.OUTPUT_LIMITER_RATIO, SignalType(SignalTypeEnum.STEREO, Channel.LEFT)),
                DspParametersSetKey(DspParameterKeyEnum.OUTPUT_LIMITER_RATIO, SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)),
                DspParametersSetKey(DspParameterKeyEnum.OUTPUT_LIMITER_ATTACK, SignalType(SignalTypeEnum.STEREO, Channel.LEFT)),
                DspParametersSetKey(DspParameterKeyEnum.OUTPUT_LIMITER_ATTACK, SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)),
                DspParametersSetKey(DspParameterKeyEnum.OUTPUT_LIMITER_RELEASE, SignalType(SignalTypeEnum.STEREO, Channel.LEFT)),
                DspParametersSetKey(DspParameterKeyEnum.OUTPUT_LIMITER_RELEASE, SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)),
                DspParametersSetKey(DspParameterKeyEnum.OUTPUT_GAIN, SignalType(SignalTypeEnum.STEREO, Channel.LEFT)),
                DspParametersSetKey(DspParameterKeyEnum.OUTPUT_GAIN, SignalType(SignalTypeEnum.STEREO, Channel.RIGHT))
            )

        /**
         * Left-channel band-gain key per entry of Frequency.all.
         */
        val stereoLeftFrequencies: List<DspParametersSetKey>
            get() = mutableListOf<DspParametersSetKey>().apply {
                for (frequency in Frequency.all) {
                    add(DspParametersSetKey(DspParameterKeyEnum.FREQUENCY, SignalType(SignalTypeEnum.STEREO, Channel.LEFT), frequency))
                }
            }

        /**
         * Right-channel band-gain key per entry of Frequency.all.
         */
        val stereoRightFrequencies: List<DspParametersSetKey>
            get() = mutableListOf<DspParametersSetKey>().apply {
                for (frequency in Frequency.all) {
                    add(DspParametersSetKey(DspParameterKeyEnum.FREQUENCY, SignalType(SignalTypeEnum.STEREO, Channel.RIGHT), frequency))
                }
            }

        /**
         * Left-channel compressor thresholds, one per band, threshold kind only.
         */
        val stereoLeftCompressors: List<DspParametersSetKey>
            get() = mutableListOf<DspParametersSetKey>().apply {
                for (frequency in Frequency.all) {
                    add(DspParametersSetKey(DspParameterKeyEnum.COMPRESSOR_THRESH, SignalType(SignalTypeEnum.STEREO, Channel.LEFT), frequency))
                }
            }

        /**
         * Right-channel compressor thresholds, one per band, threshold kind only.
         */
        val stereoRightCompressors: List<DspParametersSetKey>
            get() = mutableListOf<DspParametersSetKey>().apply {
                for (frequency in Frequency.all) {
                    add(DspParametersSetKey(DspParameterKeyEnum.COMPRESSOR_THRESH, SignalType(SignalTypeEnum.STEREO, Channel.RIGHT), frequency))
                }
            }

        /**
         * Full stereo set: 14 common keys followed by four per-band blocks, for 14 + 4 × (number
         * of bands) entries.
         */
        val stereo: List<DspParametersSetKey>
            get() = commonStereo + stereoLeftFrequencies + stereoRightFrequencies +
                    stereoLeftCompressors + stereoRightCompressors

        /**
         * Every band-gain key across mono, left and right, in that order.
         */
        val frequencies: List<DspParametersSetKey>
            get() = mutableListOf<DspParametersSetKey>().apply {
                addAll(monoFrequencies)
                addAll(stereoLeftFrequencies)
                addAll(stereoRightFrequencies)
            }

        /**
         * Every compressor-threshold key across mono, left and right, in that order.
         */
        val compressors: List<DspParametersSetKey>
            get() = mutableListOf<DspParametersSetKey>().apply {
                addAll(monoCompressors)
                addAll(stereoLeftCompressors)
                addAll(stereoRightCompressors)
            }
    }

    /**
     * Two keys are equal exactly when their names are equal. So all UNKNOWN keys equal each other,
     * and keys that differ only in index are equal. Comparing a non-UNKNOWN key that lacks
     * signalType throws, because name does.
     */
    override fun equals(other: Any?): Boolean {
        return name == (other as? DspParametersSetKey)?.name
    }

    /**
     * Hashes the same string equals compares, which keeps hashing consistent with equality when
     * keys are used in sets or as map keys.
     */
    override fun hashCode(): Int {
        return name.hashCode()
    }

    /**
     * Printing a key yields its parameter name, which is empty for UNKNOWN.
     */
    override fun toString(): String {
        return name
    }
}
