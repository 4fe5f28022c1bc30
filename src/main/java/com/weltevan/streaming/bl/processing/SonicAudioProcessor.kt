/*
 * Adapts a SonicProcessingController to the StreamingAudioProcessor interface, and creates the
 * controller lazily on the first update call. Until then every member does nothing: the helper is
 * null, processing reads as disabled, and sampling-rate changes, enable flags and audio chunks are
 * dropped. Later updates reuse the same controller and push the new parameters through its
 * realtime tuning helper.
 */
package com.weltevan.streaming.bl.processing

import com.weltevan.processing.SonicProcessingController
import com.weltevan.processing.caculator.AudioType
import com.weltevan.processing.common.AudioBufferListWrapper
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.toolbox.util.Logger

/**
 * Sonic audio processor implementation.
 */
class SonicAudioProcessor: StreamingAudioProcessor {

    /**
     * Companion object
     */
    companion object {
        /**
         * Logging tag
         */
        const val TAG = "SonicAudioProcessor"
    }

    /**
     * The sonic processing controller
     */
    private var sonicProcessingController: SonicProcessingController? = null

    override val realtimeTuningHelper: RealtimeTuningHelper?
        get() = sonicProcessingController?.getRealtimeTuningHelper()

    override val isProcessingEnabled: Boolean
        get() = sonicProcessingController?.isProcessingEnabled ?: false

    override fun setProcessingEnabled(enabled: Boolean) {
        sonicProcessingController?.isProcessingEnabled = enabled
    }

    override fun update(parameters: DspParametersSet) {
        Logger.d(TAG, "Updating parameters: $parameters...")
        if (sonicProcessingController == null) {
            Logger.d(TAG, "Updating parameters: $parameters... " +
                    "Processing controller is empty, creating new")
            // The controller always starts at 44100; a different stream rate is applied later
            // through updateSamplingRate.
            sonicProcessingController = SonicProcessingController(parameters, samplingRate = 44100)
        } else {
            Logger.d(TAG, "Updating parameters: $parameters... " +
                    "Updating processing controller")
            // Non-null is guaranteed by the check above, since only this method assigns the
            // controller.
            sonicProcessingController!!.getRealtimeTuningHelper().update(parameters)
        }
        Logger.d(TAG, "Updating parameters: $parameters... Done")
    }

    override fun updateSamplingRate(samplingRate: Int) {
        // Skips the update when the rate is unchanged. With no controller the comparison is false,
        // so the message is logged but the call below does nothing.
        if (sonicProcessingController?.getSamplingRate() == samplingRate) return
        Logger.d(TAG, "Updating sampling rate to $samplingRate")
        sonicProcessingController?.updateSamplingRate(samplingRate)
    }

    override fun process(data: AudioBufferListWrapper) {
        sonicProcessingController?.process(data, false, AudioType.STREAMING)
    }

}
