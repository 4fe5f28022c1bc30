package com.weltevan.processing

import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.XLog
import com.weltevan.processing.caculator.AudioType
import com.weltevan.processing.caculator.ProcessUtil
import com.weltevan.processing.common.AudioBufferListWrapper
import com.weltevan.processing.common.AudioBufferWrapper
import com.weltevan.processing.common.FrameRepresentation
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.processing.dsp.DspParametersSetKey
import com.weltevan.processing.dsp.DspParametersSetParameter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer

/**
 * A stereo DSP set drives the processing of 16-bit interleaved PCM: both channels are converted to
 * floats, run through their channel's processor (the audio engine stand-in passes audio through)
 * and written back; a realtime tuning change reaches each channel's processor.
 */
@RunWith(RobolectricTestRunner::class)
class SonicProcessingControllerTest {

    private fun samples(buffer: ByteBuffer) = ProcessUtil.byteArrayToShortArray(buffer.array(), 0, buffer.limit()).toList()

    @Test
    fun stereoSamplesAreProcessedAndTuningReachesBothChannels() {
        XLog.init(LogLevel.ALL)
        val set = DspParametersSet("s", "sc_manual", "fb_comp_stereo", hashMapOf(), arrayListOf(
            DspParametersSetParameter(DspParametersSetKey.init("leftchannel-output-gain-left"), 2.0),
            DspParametersSetParameter(DspParametersSetKey.init("rightchannel-output-gain-right"), 4.0)))
        val controller = SonicProcessingController(set)
        val (left, right) = ShadowAudioProcessorJNI.processorParameters.takeLast(2)
        assertEquals(listOf(2f, 4f), listOf(left["outputgain"], right["outputgain"]))

        // L/R frames, little endian
        val input = shortArrayOf(1000, -2000, 16000, 8000, -32767, 32767)
        val buffer = ByteBuffer.wrap(ProcessUtil.shortArrayToByteArray(input))
        val data = AudioBufferListWrapper(listOf(AudioBufferWrapper(buffer, 2)), 3, FrameRepresentation.SHORT)
        controller.process(data, false, AudioType.LOCAL)
        samples(buffer).zip(input.toList()).forEach { (out, into) -> assertEquals(into.toFloat(), out.toFloat(), 1f) }

        // identical channels: the right sample of each frame becomes the processed left one
        controller.process(data, true, AudioType.LOCAL)
        val out = samples(buffer)
        assertEquals(listOf(out[0], out[2], out[4]), listOf(out[1], out[3], out[5]))

        // boost moves both output gains by the same amount (mean 3 -> 5)
        controller.getRealtimeTuningHelper().setBoost(5.0)
        assertEquals(listOf(4f, 6f), listOf(left["outputgain"], right["outputgain"]))
    }

    @Test
    fun disablingWithMonoTuningFadesTheRightChannelToo() {
        XLog.init(LogLevel.ALL)
        val set = DspParametersSet("m", "sc_manual", "fb_comp", hashMapOf(), arrayListOf())
        val controller = SonicProcessingController(set)
        controller.isProcessingEnabled = false
        val buffer = ByteBuffer.wrap(ProcessUtil.shortArrayToByteArray(shortArrayOf(1000, -2000, 16000, 8000)))
        controller.process(AudioBufferListWrapper(listOf(AudioBufferWrapper(buffer, 2)), 2, FrameRepresentation.SHORT), false, AudioType.LOCAL)
        assertEquals(controller.getAudioFaderWetPhaseLeft(), controller.getAudioFaderWetPhaseRight(), 0.0)
    }
}
