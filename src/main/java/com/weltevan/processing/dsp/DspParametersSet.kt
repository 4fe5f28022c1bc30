/*
 * Holds one collection of DSP parameter values, together with a free-form meta map and the ids of
 * the optimization and processing algorithms. Typed properties read and write fixed keys of that
 * meta map, and fall back to a default when a key is missing or holds another type. Lookups filter
 * the parameter list by key equality. generateStereo turns a set that is not stereo into a stereo
 * one by emitting a left and a right copy of each parameter whose key it knows. Equality and
 * hashing depend on id alone, so two sets with the same id compare equal whatever their contents.
 */
package com.weltevan.processing.dsp

import java.util.Date

/**
 * The property setters below change meta in place, and parameters is a var holding a mutable list,
 * so any holder of a reference to either object sees later changes.
 */
class DspParametersSet(
    var id: String,
    val optimizationAlgorithmId: String,
    val processingAlgorithmId: String,
    val meta: HashMap<String, Any>,
    var parameters: ArrayList<DspParametersSetParameter>
) {

    /**
     * True only for the exact processing id "fb_comp_stereo", which is also the id generateStereo
     * assigns, so a converted set reports itself as stereo.
     */
    val isStereo: Boolean get() = this.processingAlgorithmId == "fb_comp_stereo"

    /**
     * A case-sensitive prefix match, so any optimization id that begins with "sc_initial_defaults"
     * counts; the "sc_manual" id set by generateStereo never does.
     */
    val areInitialDefaultParameters: Boolean get() = optimizationAlgorithmId.startsWith("sc_initial_defaults", false)

    /**
     * A set with zero parameters counts as not full, for example one built with only meta and an
     * empty list.
     */
    val isFull: Boolean get() = parameters.isNotEmpty()

    /**
     * The result follows the order of keys, and within each key the order of the stored list. A
     * key listed twice adds its matches twice, and a key with no match adds nothing, so an empty
     * result means that none matched.
     */
    fun parameters(keys: List<DspParametersSetKey>): ArrayList<DspParametersSetParameter> {
        val result = arrayListOf<DspParametersSetParameter>()
        keys.forEach { key ->
            this.parameters.filter { it.key == key }.let { parameters ->
                result.addAll(parameters)
            }
        }
        return result
    }

    /**
     * Returns the first stored parameter whose key equals the given one, or null when none does;
     * any later duplicates are ignored.
     */
    fun parameter(key: DspParametersSetKey): DspParametersSetParameter? {
        return parameters(arrayListOf(key)).firstOrNull()
    }

    /* Filed 'name' of meta */
    var name: String
        get() = meta[MetaFields.FILED_NAME.getKey()] as? String ?: ""
        set(value) {
            // The getter returns an empty string both when the key is absent and when it holds a
            // value that is not a String. The setter writes into the same map object that
            // generateStereo hands on to the stereo copy.
            meta[MetaFields.FILED_NAME.getKey()] = value
        }

    /* Filed 'hearingProfileId' of meta */
    var hearingProfileId: String
        get() = meta[MetaFields.HEARING_PROFILE_ID.getKey()] as? String ?: ""
        set(value) {
            // As with name, an absent or non-String entry reads as an empty string, so an empty id
            // cannot be told apart from a missing one.
            meta[MetaFields.HEARING_PROFILE_ID.getKey()] = value
        }

    /* Filed 'timestamp' of meta */
    var timestamp: Date
        get() = meta[MetaFields.TIMESTAMP.getKey()] as? Date ?: Date()
        set(value) {
            // When the entry is absent or not a Date, each read returns a new Date for the current
            // time without storing it, so two reads can differ until a value is set here.
            meta[MetaFields.TIMESTAMP.getKey()] = value
        }

    /* Filed 'isDefault' of meta */
    var isDefault: Boolean
        get() = meta[MetaFields.IS_DEFAULT.getKey()] as? Boolean ?: false
        set(value) {
            // Missing or non-Boolean entries read as false; setting false stores an explicit
            // entry, which reads the same.
            meta[MetaFields.IS_DEFAULT.getKey()] = value
        }

    /**
     * Equal when the other object is a DspParametersSet with the same id. Parameters, meta and
     * algorithm ids are ignored. null or another type gives false, because the as? cast yields
     * null and id is a non-null String.
     */
    override fun equals(other: Any?): Boolean {
        return this.id == (other as? DspParametersSet)?.id
    }

    /**
     * Matches equals because both use only id. Since id is a var, changing it while the set is
     * held in a HashSet or used as a HashMap key leaves the entry stored under the old hash.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "DspParametersSet $id"
    }

    /**
     * Builds a stereo copy in which each parameter with a handled key becomes two, one for the
     * left and one for the right channel, both with the original value. For example, a set with
     * INPUT_GAIN and three FREQUENCY bands yields eight parameters.
     */
    fun generateStereo(): DspParametersSet {
        // An already stereo set is returned as the same instance, not a copy, so the caller may
        // get back the object it called on.
        if (this.isStereo) {
            return this
        }
        // The incoming key's signal type is ignored: every output key is rebuilt with STEREO and
        // an explicit channel. The seven global keys pass no frequency, while the five band keys
        // copy the source key's frequency.
        val stereoParameters = arrayListOf<DspParametersSetParameter>()
        this.parameters.forEach { parameter ->
            when (parameter.key.value) {
                DspParameterKeyEnum.FILTER_BANK_SCALER -> {
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.FILTER_BANK_SCALER,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
                            ),
                            parameter.value
                        )
                    )
                    // The right-channel entry takes the same Double as the left one. Each is its
                    // own DspParametersSetParameter with a var value, so the two channels can be
                    // changed separately afterwards.
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.FILTER_BANK_SCALER,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
                            ),
                            parameter.value
                        )
                    )
                }
                DspParameterKeyEnum.INPUT_GAIN -> {
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.INPUT_GAIN,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
                            ),
                            parameter.value
                        )
                    )
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.INPUT_GAIN,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
                            ),
                            parameter.value
                        )
                    )
                }
                DspParameterKeyEnum.OUTPUT_GAIN -> {
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.OUTPUT_GAIN,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
                            ),
                            parameter.value
                        )
                    )
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.OUTPUT_GAIN,
                                SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
                            ),
                            parameter.value
                        )
                    )
                }
                DspParameterKeyEnum.OUTPUT_LIMITER_THRESH -> {
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.OUTPUT_LIMITER_THRESH,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
                            ),
                            parameter.value
                        )
                    )
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.OUTPUT_LIMITER_THRESH,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
                            ),
                            parameter.value
                        )
                    )
                }
                DspParameterKeyEnum.OUTPUT_LIMITER_RATIO -> {
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.OUTPUT_LIMITER_RATIO,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
                            ),
                            parameter.value
                        )
                    )
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.OUTPUT_LIMITER_RATIO,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
                            ),
                            parameter.value
                        )
                    )
                }
                DspParameterKeyEnum.OUTPUT_LIMITER_ATTACK -> {
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.OUTPUT_LIMITER_ATTACK,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
                            ),
                            parameter.value
                        )
                    )
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.OUTPUT_LIMITER_ATTACK,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
                            ),
                            parameter.value
                        )
                    )
                }
                DspParameterKeyEnum.OUTPUT_LIMITER_RELEASE -> {
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.OUTPUT_LIMITER_RELEASE,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
                            ),
                            parameter.value
                        )
                    )
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.OUTPUT_LIMITER_RELEASE,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
                            ),
                            parameter.value
                        )
                    )
                }
                // From this branch on, the source key's frequency is copied into both channel keys
                // so each band keeps its position. For example, FREQUENCY on F1000 with value 6.0
                // becomes a left and a right FREQUENCY key on F1000, each 6.0.
                DspParameterKeyEnum.FREQUENCY -> {
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.FREQUENCY,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.LEFT),
                                frequency = parameter.key.frequency
                            ),
                            parameter.value
                        )
                    )
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.FREQUENCY,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.RIGHT),
                                frequency = parameter.key.frequency
                            ),
                            parameter.value
                        )
                    )
                }
                DspParameterKeyEnum.COMPRESSOR_THRESH -> {
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.COMPRESSOR_THRESH,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.LEFT),
                                frequency = parameter.key.frequency
                            ),
                            parameter.value
                        )
                    )
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.COMPRESSOR_THRESH,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.RIGHT),
                                frequency = parameter.key.frequency
                            ),
                            parameter.value
                        )
                    )
                }
                DspParameterKeyEnum.COMPRESSOR_RATIO -> {
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.COMPRESSOR_RATIO,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.LEFT),
                                frequency = parameter.key.frequency
                            ),
                            parameter.value
                        )
                    )
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.COMPRESSOR_RATIO,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.RIGHT),
                                frequency = parameter.key.frequency
                            ),
                            parameter.value
                        )
                    )
                }
                DspParameterKeyEnum.COMPRESSOR_ATTACK -> {
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.COMPRESSOR_ATTACK,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.LEFT),
                                frequency = parameter.key.frequency
                            ),
                            parameter.value
                        )
                    )
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.COMPRESSOR_ATTACK,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.RIGHT),
                                frequency = parameter.key.frequency
                            ),
                            parameter.value
                        )
                    )
                }
                DspParameterKeyEnum.COMPRESSOR_RELEASE -> {
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.COMPRESSOR_RELEASE,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.LEFT),
                                frequency = parameter.key.frequency
                            ),
                            parameter.value
                        )
                    )
                    stereoParameters.add(
                        DspParametersSetParameter(
                            DspParametersSetKey(
                                DspParameterKeyEnum.COMPRESSOR_RELEASE,
                                signalType = SignalType(SignalTypeEnum.STEREO, Channel.RIGHT),
                                frequency = parameter.key.frequency
                            ),
                            parameter.value
                        )
                    )
                }
                else -> {}
            }
        }
        // The result keeps the same id, so it equals the original. It receives the very same meta
        // map, so setting name or isDefault on either set changes both. The fixed ids make
        // isStereo true and areInitialDefaultParameters false on the result. Keys outside the
        // twelve handled branches, such as UNKNOWN, are dropped.
        return DspParametersSet(this.id, "sc_manual", "fb_comp_stereo", this.meta, stereoParameters)
    }

    /**
     * Names the meta entries that the typed properties read and write; getKey maps each one to the
     * string stored as its map key.
     */
    enum class MetaFields {
        /** Human-readable set name. */
        FILED_NAME,
        /** Linked hearing profile ID. */
        HEARING_PROFILE_ID,
        /** Timestamp of the set. */
        TIMESTAMP,
        /** Whether this is a default set. */
        IS_DEFAULT;

        /**
         * The when has no else, so a new constant does not compile until it gets a key here. The
         * keys must stay distinct, or two properties would overwrite one another's entry.
         */
        fun getKey(): String {
            return when (this) {
                FILED_NAME -> "meta_name"
                HEARING_PROFILE_ID -> "meta_hearing_profile_id"
                TIMESTAMP -> "meta_timestamp"
                IS_DEFAULT -> "meta_is_default"
            }
        }
    }
}
