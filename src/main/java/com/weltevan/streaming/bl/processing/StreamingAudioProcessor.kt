package com.weltevan.streaming.bl.processing

import com.weltevan.processing.common.AudioBufferListWrapper
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.processing.tuning.RealtimeTuningHelper

/**
 * Interface for the streaming audio processor.
 */
interface StreamingAudioProcessor {

    /**
     * Helper which allows to access the underlying real-time data send to a processor
     */
    val realtimeTuningHelper: RealtimeTuningHelper?

    /**
     * Flag showing whether or not the processor is currently processing audio
     */
    val isProcessingEnabled: Boolean

    /**
     * Sets the processing enabled parameter
     * @param enabled the value to set
     */
    fun setProcessingEnabled(enabled: Boolean)

    /**
     * Sets the new tuning parameters
     * @param parameters the new tuning parameters
     */
    fun update(parameters: DspParametersSet)

    /**
     * Sets the new sampling rate to the processor
     * @param samplingRate the new sampling rate to set
     */
    fun updateSamplingRate(samplingRate: Int)

    /**
     * Applies the processing to the current chunk of audio data
     * @param data the audio data chunk
     */
    fun process(data: AudioBufferListWrapper)

}
