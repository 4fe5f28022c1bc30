package com.weltevan.streaming.bl.processing

import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.streaming.bl.profiles.SelectedProfileStream
import io.reactivex.Observable

/**
 * The controller to handle processing in streaming
 */
interface StreamingProcessingController {

    /**
     * The provider of audio frames
     */
    val frameProvider: AudioFrameProvider

    /**
     * The processor of audio frames
     */
    val audioProcessor: StreamingAudioProcessor

    /**
     * Helper which allows to access the underlying real-time data send to a processor
     */
    val realtimeTuningHelper: RealtimeTuningHelper?

    /**
     * Provider of a stream of currently selected profiles
     */
    val selectedProfileStream: SelectedProfileStream

    /**
     * Flag showing whether or not the processor is currently processing a stream
     */
    val isProcessingEnabled: Boolean

    /**
     * Sets the processing active on or off
     * @param enabled whether or not to enable processing
     */
    fun setProcessingEnabled(enabled: Boolean)

    /**
     * Stream of flags showing whether or not the processor is currently processing a stream
     */
    val isProcessingEnabledStream: Observable<Boolean>

    /**
     * A stream of flags showing whether the processing controller is ready to process
     */
    val isReadyStream: Observable<Boolean>

}
