/*
 * Connects a frame provider, a profile stream and an audio processor. Construction subscribes to
 * selected profiles on the Android main thread. Each profile that carries parameters marks the
 * controller ready and, if the set is full, sends its stereo version to the processor.
 * Construction also registers a frame observer that, while the processor reports processing as
 * enabled, syncs the sampling rate and hands each chunk to the processor. The enabled stream
 * replays the last value given to setProcessingEnabled, starting at true, while
 * isProcessingEnabled asks the processor directly.
 */
package com.weltevan.streaming.bl.processing

import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.processing.common.AudioBufferListWrapper
import com.weltevan.processing.common.AudioBufferWrapper
import com.weltevan.processing.common.FrameRepresentation
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.streaming.bl.profiles.SelectedProfileStream
import com.weltevan.streaming.modules.tuning.tuning.TuningTracking
import com.weltevan.toolbox.Optional
import com.weltevan.toolbox.util.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The implementation of a streaming processing controller
 */
class StreamingProcessingControllerImpl(override val frameProvider: AudioFrameProvider,
                                        override val audioProcessor: StreamingAudioProcessor,
                                        override val selectedProfileStream: SelectedProfileStream)
    : StreamingProcessingController {

    /**
     * Companion object
     */
    companion object {
        /**
         * Logging tag
         */
        const val TAG = "StreamingProcessingController"
    }

    /**
     * Relay to control whether the processing controller is ready to process
     */
    private val isReadySubject: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    /**
     * The subject which controls if the processing is enabled or not
     */
    private val isProcessingEnabledSubject: BehaviorRelay<Boolean> =
        BehaviorRelay.createDefault(true)

    /**
     * Subscription to the selected profile stream
     */
    private var disposable: Disposable

    override val realtimeTuningHelper: RealtimeTuningHelper?
        get() = audioProcessor.realtimeTuningHelper

    override val isProcessingEnabled: Boolean
        get() = audioProcessor.isProcessingEnabled

    override val isProcessingEnabledStream: Observable<Boolean>
        get() = isProcessingEnabledSubject

    override val isReadyStream: Observable<Boolean>
        get() = isReadySubject

    /**
     * Handles new parameters coming out of a currently selected profile
     */
    private fun handleDefaultParameters(optionalParameters: Optional<DspParametersSet>?) {
        Logger.d(TAG, "Handling new default parameters: ${optionalParameters ?: "empty"}")
        // An empty Optional stops here, leaving readiness and the processor's parameters
        // untouched.
        val parameters: DspParametersSet = optionalParameters!!.getValue() ?: return
        // Readiness becomes true before the full-set check, so a compact set still marks the
        // controller ready.
        isReadySubject.accept(true)
        switchProcessing(parameters)
    }

    /**
     * Switches the audio processor to tune with new parameters
     */
    private fun switchProcessing(parameters: DspParametersSet) {
        Logger.d(TAG, "Switching processing to parameters $parameters...")
        // Compact sets are ignored, and the processor keeps the last full set it received.
        if (!parameters.isFull) {
            Logger.d(TAG, "Switching processing to parameters $parameters... Skipped: received compact set")
            return
        }
        // Both the processor and the tracking event receive the derived stereo set, not the
        // incoming one.
        val stereoSet: DspParametersSet = parameters.generateStereo()
        audioProcessor.update(stereoSet)
        TuningTracking.ProcessingProfileApplied(stereoSet).track()
        Logger.d(TAG, "Switching processing to parameters $parameters... Done")
    }

    override fun setProcessingEnabled(enabled: Boolean) {
        audioProcessor.setProcessingEnabled(enabled)
        // The relay emits the requested value even if the processor ignores it.
        isProcessingEnabledSubject.accept(enabled)
    }

    init {
        Logger.d(TAG, "Initializing...")
        // Profile handling runs on the main thread, while frame callbacks run on whatever thread
        // the provider invokes them from.
        disposable = selectedProfileStream
            .selectedProfileStream()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { profile ->
                handleDefaultParameters(profile)
            }
        frameProvider.setFrameObserver { audioDataArray, numberOfFrames, samplingRate, numberOfChannels ->
            if (isProcessingEnabled) {
                // This runs on every chunk before processing, so the processor sees a rate change
                // before the chunk that carries it.
                audioProcessor.updateSamplingRate(samplingRate)
                val buffers: MutableList<AudioBufferWrapper> = mutableListOf()
                // Builds one wrapper per incoming ByteBuffer, each tagged with the same channel
                // count. For example, two buffers at two channels give two wrappers of two
                // channels each.
                for (index: Int in 0 until audioDataArray.size) {
                    buffers.add(
                        AudioBufferWrapper(
                            data = audioDataArray[index],
                            numberOfChannels = numberOfChannels
                        )
                    )
                }
                val bufferListWrapper = AudioBufferListWrapper(
                    buffers = buffers,
                    numberOfFrames = numberOfFrames,
                    frameRepresentation = FrameRepresentation.SHORT
                )
                audioProcessor.process(bufferListWrapper)
            }
        }
        Logger.d(TAG, "Initializing... Done")
    }

}
