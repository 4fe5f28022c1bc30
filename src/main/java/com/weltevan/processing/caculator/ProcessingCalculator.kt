/*
 * Runs a pair of audio processors, one per channel, and keeps their DSP parameters in step with a
 * realtime tuning helper. Construction builds both processors, applies the helper's current
 * parameters and registers as an observer, so each later parameter update re-runs the same
 * configuration until cleanUp ends that link. compute sends the left channel through the left
 * processor, then for stereo data either runs the right processor or copies left samples into the
 * right slots. Enable state, sampling rate and fader phases are set on both processors side by
 * side.
 */
package com.weltevan.processing.caculator

import com.weltevan.processing.audio.AudioProcessorBridge
import com.weltevan.processing.audio.AudioProcessorType
import com.weltevan.processing.common.AudioBufferListWrapper
import com.weltevan.processing.dsp.Channel
import com.weltevan.processing.dsp.DspParameterKeyEnum
import com.weltevan.processing.dsp.DspParametersSetParameter
import com.weltevan.processing.dsp.SignalTypeEnum
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.processing.tuning.RealtimeTuningObserver
import com.weltevan.toolbox.util.Logger

class ProcessingCalculator(
    private val processorType: AudioProcessorType,
    private val realtimeTuningHelper: RealtimeTuningHelper,
    samplingRate: Int,
) : RealtimeTuningObserver {

    /**
     * Left-channel processor; in non-stereo sets the parameter objects for both processors are
     * looked up here.
     */
    private val audioProcessorLeft: AudioProcessorBridge
    private val audioDataConverter: AudioDataConverter = AudioDataConverter()
    private var audioProcessorRight: AudioProcessorBridge

    /**
     * Setting it forwards the flag to both processors.
     */
    internal var isProcessingEnabled = true
        set(value) {
            field = value
            audioProcessorLeft.isProcessingEnabled = value
            // Stereo data with differing channels runs the right processor in mono mode too.
            audioProcessorRight.isProcessingEnabled = value
        }

    init {
        Logger.d(TAG, "Initialized with processorType: $processorType, samplingRate: $samplingRate, realtimeTuningHelper: $realtimeTuningHelper")
        audioProcessorLeft = AudioProcessorBridge(processorType, samplingRate)
        audioProcessorRight = AudioProcessorBridge(processorType, samplingRate)
        // Both processors must exist before this call because configuring tunes them; the observer
        // is added afterwards, so the initial parameters are applied once here.
        configureProcessing(realtimeTuningHelper.parametersSet.parameters)
        realtimeTuningHelper.addTuningObserver(this)
    }

    fun updateSamplingRate(samplingRate: Int) {
        audioProcessorLeft.updateSamplingRate(samplingRate)
        audioProcessorRight.updateSamplingRate(samplingRate)
    }

    fun cleanUp() {
        // After this no parameter updates reach the processors, and the helper passed to the
        // constructor is disposed here as well.
        realtimeTuningHelper.removeTuningObserver(this)
        realtimeTuningHelper.dispose()
    }

    //region RealtimeTuningObserver
    override fun realtimeTuningDidChange(helper: RealtimeTuningHelper) {}

    override fun realtimeTuningDidUpdateParameters(helper: RealtimeTuningHelper, parameters: List<DspParametersSetParameter>) {
        Logger.d(TAG, "Did observer parameters update")
        // Applies the list delivered with the update, while the stereo check still reads the
        // helper's current parameters set.
        configureProcessing(parameters)
    }
    //endregion

    private fun configureProcessing(parameters: List<DspParametersSetParameter>) {
        Logger.d(TAG, "Configuring processing...")
        // An empty list returns before touching the processors, so they keep whatever was tuned
        // before.
        if (parameters.isEmpty()) {
            Logger.d(TAG, "Configuring processing... parameters is empty")
            return
        }
        // In a stereo set each parameter targets one channel; otherwise each value goes to both
        // processors.
        if (realtimeTuningHelper.parametersSet.isStereo) {
            parameters.forEach { parameter ->
                val key = parameter.key(processorType) ?: return@forEach
                val l = audioProcessorLeft.parameterWithKey(key)
                val r = audioProcessorRight.parameterWithKey(key)
                // Only the listed keys are tuned in stereo; any other key, such as UNKNOWN, is
                // skipped. Example: COMPRESSOR_RATIO with a STEREO signal type on channel RIGHT
                // tunes only the right processor.
                when (parameter.key.value) {
                    DspParameterKeyEnum.FILTER_BANK_SCALER,
                    DspParameterKeyEnum.FREQUENCY,
                    DspParameterKeyEnum.INPUT_GAIN,
                    DspParameterKeyEnum.OUTPUT_GAIN,
                    DspParameterKeyEnum.OUTPUT_LIMITER_THRESH,
                    DspParameterKeyEnum.OUTPUT_LIMITER_RATIO,
                    DspParameterKeyEnum.OUTPUT_LIMITER_ATTACK,
                    DspParameterKeyEnum.OUTPUT_LIMITER_RELEASE,
                    DspParameterKeyEnum.COMPRESSOR_THRESH,
                    DspParameterKeyEnum.COMPRESSOR_RATIO,
                    DspParameterKeyEnum.COMPRESSOR_ATTACK,
                    DspParameterKeyEnum.COMPRESSOR_RELEASE -> {
                        // A parameter without a signal type is skipped, as are signal types other
                        // than STEREO and channels other than LEFT or RIGHT.
                        val signalType = parameter.key.signalType
                            ?: return@forEach
                        when (signalType.value) {
                            SignalTypeEnum.STEREO -> {
                                val channel = signalType.channel
                                when (channel) {
                                    Channel.LEFT -> {
                                        audioProcessorLeft.tuneParameter(l, parameter.value)
                                    }
                                    Channel.RIGHT -> {
                                        audioProcessorRight.tuneParameter(r, parameter.value)
                                    }
                                    else -> {
                                        return@forEach
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
            }
        } else {
            // Parameters whose key has no mapping for this processor type are skipped; the object
            // found on the left processor is passed to the right processor too.
            parameters.forEach { p ->
                p.key(processorType)?.let {
                    val parameter = audioProcessorLeft.parameterWithKey(it)
                    audioProcessorLeft.tuneParameter(parameter, p.value)
                    audioProcessorRight.tuneParameter(parameter, p.value)
                }
            }
        }

        Logger.d(TAG, "Configuring processing... Done")
    }

    fun compute(data: AudioBufferListWrapper, sameChannelData: Boolean, audioType: AudioType) {
        // The left channel is processed for both mono and stereo data, through the converter's
        // callback.
        audioDataConverter.getLeftChannel(data) { convertedData ->
            audioProcessorLeft.processData(convertedData, convertedData.size, audioType)
        }

        if (data.isStereo) {
            // When both channels carry the same data, the right processor does not run and the
            // left samples are duplicated instead.
            if (sameChannelData) {
                // Copy the left 16-bit sample of each 4-byte frame into the right slot
                val buffer = data.buffers.first()
                val bufferData = buffer.data
                val bytes = buffer.data.array()
                // Treats the buffer as interleaved 16-bit stereo, 4 bytes per frame: a limit of 8
                // gives 2 frames, copying bytes 0,1 to 2,3 and bytes 4,5 to 6,7.
                val count = bufferData.limit() / 4
                for (j in 0 until count) {
                    bytes[j * 4 + 2] = bytes[j * 4]
                    bytes[j * 4 + 3] = bytes[j * 4 + 1]
                }
            } else {
                // Differing channels get their own pass through the right processor.
                audioDataConverter.getRightChannel(data) { convertedData ->
                    audioProcessorRight.processData(convertedData, convertedData.size, audioType)
                }
            }
        }
    }

    /**
     * The four getters below return these same values, so reading them from one calculator and
     * passing them here carries its fader phases over.
     */
    fun clonePhase(
        audioFaderDryPhaseLeft: Double,
        audioFaderDryPhaseRight: Double,
        audioFaderWetPhaseLeft: Double,
        audioFaderWetPhaseRight: Double
    ) {
        audioProcessorLeft.audioFaderDryPhase = audioFaderDryPhaseLeft
        audioProcessorRight.audioFaderDryPhase = audioFaderDryPhaseRight
        audioProcessorLeft.audioFaderWetPhase = audioFaderWetPhaseLeft
        audioProcessorRight.audioFaderWetPhase = audioFaderWetPhaseRight
    }

    fun getAudioFaderDryPhaseLeft() = audioProcessorLeft.audioFaderDryPhase
    fun getAudioFaderDryPhaseRight() = audioProcessorRight.audioFaderDryPhase
    fun getAudioFaderWetPhaseLeft() = audioProcessorLeft.audioFaderWetPhase
    fun getAudioFaderWetPhaseRight() = audioProcessorRight.audioFaderWetPhase

    companion object {
        const val TAG = "ProcessingCalculator"
    }
}
