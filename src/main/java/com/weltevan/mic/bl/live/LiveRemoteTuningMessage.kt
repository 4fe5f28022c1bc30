/*
 * Parses the JSON body of a 'tune' event into a name, a parameters id, a processing algorithm, DSP
 * parameter values and realtime tuning values as soon as an instance is created. The steps run in
 * a fixed order and stop at the first missing or empty part, which leaves that field and every
 * later one null. isValid reports whether all steps succeeded. Absent keys, non-object sections or
 * non-numeric values throw from init, so callers must guard construction.
 */
package com.weltevan.mic.bl.live

import com.weltevan.processing.dsp.DspParameterKeyEnum
import com.weltevan.processing.dsp.DspParametersSetKey
import com.weltevan.processing.tuning.RealtimeTuningParameter
import com.weltevan.toolbox.util.Logger
import org.json.JSONObject

/**
 * As a data class, equals, hashCode and copy use only id and data; copy calls the constructor, so
 * init parses again.
 */
data class LiveRemoteTuningMessage(
    var id: String,
    var data: JSONObject
) {

    companion object {
        const val TAG = "LiveRemoteTuningMessage"
    }

    var name: String? = null
    var parametersId: String? = null
    var processingAlgorithm: String? = null
    var parameters: Map<DspParametersSetKey, Double>? = null
    var realtimeTuningParameters: HashMap<RealtimeTuningParameter, Double>? = null

    init {
        initTuningMessage()
    }

    /**
     * Local vals shadow the properties of the same name, hence the this. assignments. The event id
     * and the body's 'id' (stored as parametersId) are separate values.
     */
    private fun initTuningMessage() {
        Logger.d(TAG, "Parsing message with id $id...")


        // name

        val name = data.get("name") as? String
        // JSONObject.get throws when the key is absent, so null here only means the value is
        // present but not a string.
        if (name == null) {
            Logger.e(TAG, "Parsing message with id $id... Failed: Name not found")
            return
        }

        this.name = name

        // id

        val parametersId = data.get("id") as? String
        if (parametersId == null) {
            Logger.e(TAG, "Parsing message with id $id... Failed: Parameters id not found")
            return
        }

        this.parametersId = parametersId

        // algorithm

        val algorithm = data.get("processing_algorithm_id") as? String
        if (algorithm == null) {
            Logger.e(TAG, "Parsing message with id $id... Failed: Processing algorithm not found")
            return
        }

        this.processingAlgorithm = algorithm

        // parameters

        val parameters = HashMap<DspParametersSetKey, Double>()
        // A missing or non-object 'parameters' value throws instead of leaving the field null;
        // getDouble likewise throws for a value that is not numeric.
        val parametersJson = data.get("parameters") as JSONObject
        val iterator = parametersJson.keys()

        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = parametersJson.getDouble(key)

            val par = DspParametersSetKey.init(key)
            // Keys that resolve to the UNKNOWN key are dropped, so a block in which no key is
            // recognised yields an empty map and fails the check below.
            if (par != DspParametersSetKey(DspParameterKeyEnum.UNKNOWN)) {
                parameters[par] = value
            }
        }

        if (parameters.isEmpty()) {
            Logger.e(TAG, "Parsing message with id $id... Failed: Parmeters not found")
            return
        }

        this.parameters = parameters

        // realtime tuning parameters

        val realtimeTuningParameters = HashMap<RealtimeTuningParameter, Double>()
        val metaParametersJson = data.get("meta_parameters") as JSONObject
        val iterator2 = metaParametersJson.keys()

        while (iterator2.hasNext()) {
            val key = iterator2.next()
            val value = metaParametersJson.getDouble(key)

            val par = RealtimeTuningParameter.init(key)
            // Meta parameter names that do not resolve give null and are skipped.
            if (par != null) {
                realtimeTuningParameters[par] = value
            }
        }

        if (realtimeTuningParameters.isEmpty()) {
            Logger.e(TAG, "Parsing message with id $id... Failed: Realtime tuning parameters not found")
            return
        }

        this.realtimeTuningParameters = realtimeTuningParameters

        Logger.d(TAG, "Parsing message with id $id... Done")
    }

    /**
     * True only when all five parsed fields are set, which happens only when init reached its
     * final step.
     */
    fun isValid(): Boolean {
        return name != null
                && parametersId != null
                && processingAlgorithm != null
                && parameters != null
                && realtimeTuningParameters != null
    }
}
