/*
 * Converts DSP parameter sets among the processing-side DspParametersSet, the shared
 * CoreDspParametersSet and the toolbox GenericDspParameters, with one converter for each direction
 * of each pair. Each converter copies the ID, hearing profile, algorithm IDs, name, timestamp and
 * default flag field by field, then reshapes the parameters into the target's form: a list of
 * keyed parameter objects, child entities or a string-to-double map. Core parameters are built
 * pointing back at their parent set. DspParametersSet carries name, default flag, hearing profile
 * and timestamp in a metadata map, and nulls are replaced with fallbacks there.
 */
package com.weltevan.shared.dsp

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.processing.dsp.DspParametersSetKey
import com.weltevan.processing.dsp.DspParametersSetParameter
import com.weltevan.shared.dsp.model.CoreDspParameter
import com.weltevan.shared.dsp.model.CoreDspParametersSet
import com.weltevan.toolbox.model.GenericDspParameters
import java.util.Date
import java.util.LinkedHashMap

/**
 * Holds no state; every converter sits in the companion object, so callers need no instance.
 */
class DspParametersConverter {

    companion object {

        fun convertToCoreDspParametersSet(
            source: DspParametersSet
        ): CoreDspParametersSet {
            val coreSet = CoreDspParametersSet().apply set@{
                entityID = source.id
                hearingProfileID = source.hearingProfileId
                // The type tag is this same literal in every converter that sets one, whatever the
                // source type.
                type = "GenericDspParameters"
                optimizationAlgorithmID = source.optimizationAlgorithmId
                processingAlgorithmID = source.processingAlgorithmId
                name = source.name
                timestamp = source.timestamp
                cDefault = source.isDefault
                parameters = source.parameters.map { param ->
                    CoreDspParameter().apply {
                        // The key is stored as its name string, so turning the Core set back into
                        // a DspParametersSet has to rebuild the key through
                        // DspParametersSetKey.init.
                        key = param.key.name
                        value = param.value
                        // Each parameter points back to the set being built
                        this.parametersSet = this@set
                    }
                }
            }
            return coreSet
        }

        fun convertToDspParametersSet(
            source: CoreDspParametersSet
        ): DspParametersSet {
            // Arguments are positional: ID, optimization algorithm ID, processing algorithm ID,
            // metadata map, then parameters. A null ID becomes an empty string, a null default
            // flag becomes false, and a null timestamp becomes the time of conversion, so
            // converting the same stored set twice can give two different timestamps.
            return DspParametersSet(
                source.entityID.orEmpty(),
                source.optimizationAlgorithmID.orEmpty(),
                source.processingAlgorithmID.orEmpty(),
                hashMapOf(
                    DspParametersSet.MetaFields.FILED_NAME.getKey() to source.name.orEmpty(),
                    DspParametersSet.MetaFields.IS_DEFAULT.getKey() to (source.cDefault == true),
                    DspParametersSet.MetaFields.HEARING_PROFILE_ID.getKey() to source.hearingProfileID.orEmpty(),
                    DspParametersSet.MetaFields.TIMESTAMP.getKey() to (source.timestamp ?: Date())
                ),
                source.parameters.orEmpty()
                    .mapNotNullTo(ArrayList()) { param ->
                        val keyStr = param.key ?: return@mapNotNullTo null
                        // A parameter with a null key or a null value is dropped rather than
                        // failing, so a set with three parameters where one has no value converts
                        // to a list of two.
                        val value = param.value ?: return@mapNotNullTo null
                        DspParametersSetParameter(
                            key = DspParametersSetKey.init(keyStr),
                            value = value,
                        )
                    }
            )
        }

        /**
         * This uses the same metadata keys and null fallbacks as the Core converter, but each map
         * entry becomes exactly one parameter and none are filtered out.
         */
        fun convertToDspParametersSet(
            source: GenericDspParameters
        ): DspParametersSet {
            return DspParametersSet(
                source.id.orEmpty(),
                source.optimizationAlgorithmId.orEmpty(),
                source.processingAlgorithmId.orEmpty(),
                hashMapOf(
                    DspParametersSet.MetaFields.FILED_NAME.getKey() to source.name.orEmpty(),
                    DspParametersSet.MetaFields.IS_DEFAULT.getKey() to (source.isDefault ?: false),
                    DspParametersSet.MetaFields.HEARING_PROFILE_ID.getKey() to source.hearingProfileId.orEmpty(),
                    DspParametersSet.MetaFields.TIMESTAMP.getKey() to (source.timestamp ?: Date()),
                ),
                source.parameters.orEmpty()
                    .mapTo(ArrayList()) { (key, value) ->
                        DspParametersSetParameter(
                            key = DspParametersSetKey.init(key),
                            value = value
                        )
                    }
            )
        }

        fun convertToCoreDspParametersSet(
            source: GenericDspParameters
        ): CoreDspParametersSet {
            return CoreDspParametersSet().apply set@{
                entityID = source.id
                hearingProfileID = source.hearingProfileId
                type = "GenericDspParameters"
                optimizationAlgorithmID = source.optimizationAlgorithmId
                processingAlgorithmID = source.processingAlgorithmId
                name = source.name
                timestamp = source.timestamp
                cDefault = source.isDefault
                // Unlike the DspParametersSet converter above, this one tolerates a null parameter
                // map and turns it into an empty list.
                parameters = source.parameters.orEmpty().map { (key, value) ->
                    CoreDspParameter().apply {
                        this.key = key
                        this.value = value
                        // Each parameter points back to the set being built
                        this.parametersSet = this@set
                    }
                }
            }
        }

        fun convertToGenericDspParameters(
            source: CoreDspParametersSet
        ): GenericDspParameters {
            return GenericDspParameters().apply {
                id = source.entityID
                hearingProfileId = source.hearingProfileID
                type = "GenericDspParameters"
                optimizationAlgorithmId = source.optimizationAlgorithmID
                processingAlgorithmId = source.processingAlgorithmID
                name = source.name
                timestamp = source.timestamp
                isDefault = source.cDefault
                // Parameters without a key or value are skipped
                parameters = source.parameters.orEmpty()
                    .mapNotNull { param ->
                        val key = param.key ?: return@mapNotNull null
                        val value = param.value ?: return@mapNotNull null
                        // If two parameters share a key, toMap keeps the later value, while the
                        // LinkedHashMap keeps the key in the position of its first insertion.
                        key to value
                    }
                    .toMap(LinkedHashMap<String, Double>())
            }
        }

        fun convertToGenericDspParameters(
            source: DspParametersSet
        ): GenericDspParameters {
            return GenericDspParameters().apply {
                id = source.id
                hearingProfileId = source.hearingProfileId
                type = "GenericDspParameters"
                optimizationAlgorithmId = source.optimizationAlgorithmId
                processingAlgorithmId = source.processingAlgorithmId
                name = source.name
                timestamp = source.timestamp
                isDefault = source.isDefault
                // Keys are reduced to their name strings; if two parameters have the same key
                // name, associate keeps the value of the last one.
                parameters = source.parameters
                    .associate { param -> param.key.name to param.value }
            }
        }
    }
}
