/*
 * Drives a Faust DSP oscillator that plays the test stimulus. Construction creates the DspFaust
 * engine, reads its JSON UI description to find the volume, frequency, gate and pan parameters,
 * then sets up a SignalPatternHelper whose gate changes are written back into the engine. Callers
 * then start() the engine, set ear, volume and frequency through the stored parameter addresses,
 * and switch the beep pattern with startGateTimer() and stopGateTimer(). Each setter and getter
 * needs its parameter to have been found during construction.
 */
package com.weltevan.hatool.bl.assessment.measurements

import com.DspFaust.DspFaust
import com.google.gson.Gson
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.util.SignalPatternHelper
import com.weltevan.hatool.bl.assessment.util.SignalType
import com.weltevan.toolbox.util.Logger
import org.json.JSONArray
import org.json.JSONObject

class StimulusPlayerWrapper {

    companion object {
        const val TAG = "StimulusPlayerWrapper"
        const val VOLUME_PARAM_KEY = "/Oscillator/volume"
        const val FREQ_PARAM_KEY = "/Oscillator/freq"
        const val PAN_PARAM_KEY = "/Oscillator/pan"
        const val GATE_PARAM_KEY = "/Oscillator/gate"
    }

    private var dspFaust : DspFaust? = null

    /**
     * These are set only in init, from the UI description. If an address is absent there, the
     * first read of that property throws UninitializedPropertyAccessException.
     */
    private lateinit var volumeParam : ParamsInfo
    private lateinit var frequencyParam : ParamsInfo
    private lateinit var gateParam : ParamsInfo
    private lateinit var panParam : ParamsInfo
    private var signalPatternHelper : SignalPatternHelper? = null

    init {
        if(null == dspFaust) { dspFaust =
            DspFaust(
                44100,
                512
            )
        }
        val gson = Gson()
        // Collect the oscillator parameters from the items of every "vgroup" in the Faust UI description
        val jsonArray = this.getJSONui()
        // Only top-level entries whose type is vgroup are searched, and only their direct items,
        // so a parameter nested deeper is not found.
        val objectsArray = (0 until jsonArray.length()).map { jsonArray.getJSONObject(it) }.filter {
                item -> item.getString("type") == "vgroup"
        }

        val items = objectsArray.map { item ->  item.getJSONArray("items") }
        for (jsonItem in items) {
            val jsonObjectArray = (0 until jsonItem.length()).map { jsonItem.getJSONObject(it) }
            for (jsonObject in jsonObjectArray) {
                // If an address appears twice, the later entry overwrites the earlier one. Any
                // other address is ignored.
                when (jsonObject.getString("address")) {
                    VOLUME_PARAM_KEY -> {
                        volumeParam = gson.fromJson(jsonObject.toString(), ParamsInfo::class.java)
                    }
                    FREQ_PARAM_KEY -> {
                        frequencyParam = gson.fromJson(jsonObject.toString(), ParamsInfo::class.java)
                    }
                    GATE_PARAM_KEY -> {
                        gateParam = gson.fromJson(jsonObject.toString(), ParamsInfo::class.java)
                    }
                    PAN_PARAM_KEY -> {
                        panParam = gson.fromJson(jsonObject.toString(), ParamsInfo::class.java)
                    }
                }
            }
        }
        // This runs after parsing because the gate listener writes through gateParam, which is set
        // above.
        setupSignalPattern()
    }

    private fun setupSignalPattern() {
        signalPatternHelper = SignalPatternHelper()
        signalPatternHelper?.setOnGateChangedListener(object : SignalPatternHelper.OnGateChangedListener{
            override fun gateChanged(value: Double) {
                updateGate(value.toFloat())
            }
        })
    }

    fun startGateTimer() { signalPatternHelper?.startTimer(SignalType.THREE_BEEP) }

    fun stopGateTimer() { signalPatternHelper?.stopTimer() }

    fun updateEar(ear: Ear?) {
        // Pan: 0 = left, 1 = right, 0.5 = both ears
        val value = if(null == ear) 0.5f else if(ear == Ear.LEFT) 0f else 1f
        dspFaust?.setParamValue(panParam.address, value)
    }

    fun updateVolume(volume: Float) {
        dspFaust?.setParamValue(volumeParam.address, volume)
    }

    /**
     * This is read from the parsed max field, so it stays fixed after construction.
     */
    fun getMaxVolume() = volumeParam.max.toDouble()

    /**
     * This returns the value read from the UI description at construction. updateFrequency writes
     * only to the engine and leaves this value unchanged.
     */
    fun getFrequency() = frequencyParam.value.toDouble()

    fun updateFrequency(freq: Float) { dspFaust?.setParamValue(frequencyParam.address, freq) }

    /**
     * The SignalPatternHelper listener calls this, and the argument is written to the gate
     * parameter.
     */
    fun updateGate(pan: Float) { dspFaust?.setParamValue(gateParam.address, pan) }

    fun start() {
        // The isRunning check makes repeated start calls do nothing, and stop() uses the same
        // check in reverse.
        if(null != dspFaust && dspFaust?.isRunning == false) {
            Logger.d(TAG, "start faust")
            dspFaust?.start()
        }
    }

    fun stop() {
        if(null != dspFaust && dspFaust?.isRunning == true) {
            Logger.d(TAG, "stop faust")
            dspFaust?.stop()
        }
    }

    private fun getJSONui() : JSONArray {
        var jsonArray = JSONArray()
        try {
            // Any failure, including a missing ui key, prints the stack trace and returns an empty
            // array, which leaves every parameter uninitialized.
            jsonArray = JSONObject(dspFaust?.jsonui).getJSONArray("ui")
        } catch (e: Exception) { e.printStackTrace() }
        return jsonArray
    }
}
