/*
 * Runs an AudioProcessor on float sample buffers. For local audio it crossfades between the
 * unprocessed (dry) and processed (wet) signal using two TaperedAudioFade instances. For FB_COMP
 * the constructor builds the processor and both faders, with dry set out and wet set in, so
 * processed sound is heard from the start. Toggling isProcessingEnabled starts opposite fades, and
 * processData applies their per-sample gains and sums the two signals. Parameter lookup and tuning
 * go straight to the processor.
 */
package com.weltevan.processing.audio

import com.weltevan.processing.caculator.AudioType

class AudioProcessorBridge(
    processorType: AudioProcessorType,
    samplingRate: Int
) {
    /**
     * These scratch buffers are reused across calls. numberOfFrames must not exceed 4096, or
     * System.arraycopy in processData throws.
     */
    private val dryBuffer = FloatArray(4096) { 0f }
    private val wetBuffer = FloatArray(4096) { 0f }
    private lateinit var audioProcessor: AudioProcessor
    private lateinit var audioFaderDry: TaperedAudioFade
    private lateinit var audioFaderWet: TaperedAudioFade

    init {
        when (processorType) {
            AudioProcessorType.FB_COMP -> {
                audioProcessor = AudioProcessor(samplingRate)

                audioFaderDry = TaperedAudioFade()
                audioFaderDry.setSamplingRate(samplingRate)
                audioFaderDry.setTime(kFadeTime)
                audioFaderDry.setOut()

                audioFaderWet = TaperedAudioFade()
                audioFaderWet.setSamplingRate(samplingRate)
                audioFaderWet.setTime(kFadeTime)
                audioFaderWet.setIn()
            }
        }
    }

    fun updateSamplingRate(samplingRate: Int) {
        audioProcessor.updateSamplingRate(samplingRate)
        audioFaderDry.setSamplingRate(samplingRate)
        audioFaderDry.setTime(kFadeTime)
        audioFaderWet.setSamplingRate(samplingRate)
        audioFaderWet.setTime(kFadeTime)
    }

    fun parameterWithKey(key: String): AudioProcessorParameter? {
        val parameterKey = audioProcessor.parameterWithKey(key)
        // Only a key containing a hyphen is split; its first two pieces become the parameter
        // fields, for example "a-b" gives ("a", "b"). Any other key yields null.
        if (parameterKey.isNotEmpty() && parameterKey.contains("-")) {
            val split = parameterKey.split("-")
            return AudioProcessorParameter(split[0], split[1])
        }
        return null
    }

    /**
     * A null parameter is ignored, and the value is narrowed to Float for the processor.
     */
    fun tuneParameter(parameter: AudioProcessorParameter?, value: Double) {
        parameter?.let {
            audioProcessor.tuneParameter(it.key, value.toFloat())
        }
    }

    fun processData(data: FloatArray, numberOfFrames: Int, audioType: AudioType) {
        // The input is copied into dryBuffer first because compute writes its result into
        // wetBuffer. Each frame then advances both faders one step and sums the two gained
        // signals. With dry fully faded out and wet fully in, the output equals the processed
        // signal.
        if (audioType == AudioType.LOCAL) {
            // fade between wet and ds
            System.arraycopy(data, 0, dryBuffer, 0, numberOfFrames)
            audioProcessor.compute(numberOfFrames, dryBuffer, wetBuffer)
            for (i in 0 until numberOfFrames) {
                audioFaderDry.update()
                audioFaderWet.update()
                dryBuffer[i] *= audioFaderDry.apply()
                wetBuffer[i] *= audioFaderWet.apply()

                data[i] = dryBuffer[i] + wetBuffer[i]
            }
        } else {
            // Other audio types are processed in place, and the faders are not used.
            audioProcessor.compute(numberOfFrames, data, data)
        }
    }

    /**
     * The getter reads the fader's live phase, so the backing field only records the last value
     * set.
     */
    var audioFaderDryPhase: Double = 0.0
        get() = audioFaderDry.getPhase()
        set(value) {
            field = value
            audioFaderDry.setPhase(value)
        }
    var audioFaderWetPhase: Double = 0.0
        get() = audioFaderWet.getPhase()
        set(value) {
            field = value
            audioFaderWet.setPhase(value)
        }

    var isProcessingEnabled: Boolean = true
        set(value) {
            field = value
            if (value) {
                // fade in wet and fade out ds
                audioFaderWet.fadeIn()
                audioFaderDry.fadeOut()
            } else {
                // fade out wet and fade in ds
                audioFaderWet.fadeOut()
                audioFaderDry.fadeIn()
            }
        }

    companion object {
        const val kFadeTime = 0.1f
    }
}
