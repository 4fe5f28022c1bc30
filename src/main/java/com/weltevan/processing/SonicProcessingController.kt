/*
 * Wraps a ProcessingCalculator built in init from the processor type, a RealtimeTuningHelper over
 * the given DspParametersSet, and the sampling rate. Processing, sample-rate changes, fader-phase
 * copying and the enable toggle are forwarded to that calculator. The helper is created first
 * because the calculator takes it as an argument. The same helper instance is handed out by
 * getRealtimeTuningHelper, so tuning done through it reaches the running calculator. The
 * controller keeps its own copies of samplingRate and the enabled flag, updated alongside each
 * forwarded call.
 */
package com.weltevan.processing

import com.weltevan.processing.audio.AudioProcessorType
import com.weltevan.processing.caculator.AudioType
import com.weltevan.processing.caculator.ProcessingCalculator
import com.weltevan.processing.common.AudioBufferListWrapper
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.toolbox.util.Logger

class SonicProcessingController(
    parametersSet: DspParametersSet,
    processorType: AudioProcessorType = AudioProcessorType.FB_COMP,
    samplingRate: Int = 48000
) {
    private val realtimeTuningHelper: RealtimeTuningHelper
    private val processingCalculator: ProcessingCalculator
    private var samplingRate: Int = samplingRate

    init {
        Logger.d(TAG, "Initialized with parametersSet: ${parametersSet.id}, processorType: ${processorType}, samplingRate: ${samplingRate}")
        this.samplingRate = samplingRate
        realtimeTuningHelper = RealtimeTuningHelper(parametersSet)
        processingCalculator = ProcessingCalculator(processorType, realtimeTuningHelper, samplingRate)
    }

    fun getRealtimeTuningHelper(): RealtimeTuningHelper {
        return realtimeTuningHelper
    }

    fun cleanUp() {
        processingCalculator.cleanUp()
    }

    fun process(
        data: AudioBufferListWrapper,
        sameChannelData: Boolean = true,
        audioType: AudioType
    ) {
        processingCalculator.compute(data, sameChannelData, audioType)
    }

    fun getSamplingRate(): Int = samplingRate

    /**
     * The local copy is updated together with the calculator, so getSamplingRate returns the rate
     * the calculator was last given.
     */
    fun updateSamplingRate(samplingRate: Int) {
        this.samplingRate = samplingRate
        processingCalculator.updateSamplingRate(samplingRate)
    }

    /**
     * Passes four phases, dry and wet for the left and right channels, to the calculator. The four
     * getters below read them back, so phases taken from one controller can be set on another.
     */
    fun clonePhase(audioFaderDryPhaseLeft: Double, audioFaderDryPhaseRight: Double, audioFaderWetPhaseLeft: Double, audioFaderWetPhaseRight: Double) {
        processingCalculator.clonePhase(audioFaderDryPhaseLeft, audioFaderDryPhaseRight, audioFaderWetPhaseLeft, audioFaderWetPhaseRight)
    }

    fun getAudioFaderDryPhaseLeft(): Double = processingCalculator.getAudioFaderDryPhaseLeft()

    fun getAudioFaderDryPhaseRight(): Double = processingCalculator.getAudioFaderDryPhaseRight()

    fun getAudioFaderWetPhaseLeft(): Double = processingCalculator.getAudioFaderWetPhaseLeft()

    fun getAudioFaderWetPhaseRight(): Double = processingCalculator.getAudioFaderWetPhaseRight()

    /**
     * Setting this forwards the flag to the calculator. Reading it returns only the last value set
     * here, which starts as true.
     */
    var isProcessingEnabled: Boolean = true
        set(value) {
            field = value
            processingCalculator.isProcessingEnabled = value
        }

    companion object {
        const val TAG = "SonicProcessingControl"
    }
}
