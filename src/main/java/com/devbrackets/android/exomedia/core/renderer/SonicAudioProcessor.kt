/*
 * Works as a pass-through tap in the audio pipeline. configure records whatever format it is
 * given. isActive limits processing to 16-bit PCM. queueInput turns each input chunk into a stereo
 * output buffer taken from the base class. It then passes that buffer, its frame count, the sample
 * rate and a fixed channel count of two to the closure.
 */
package com.devbrackets.android.exomedia.core.renderer

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.audio.BaseAudioProcessor
import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * An audio processor for 16 bit PCM that copies the input to a stereo output buffer
 * (duplicating mono samples) and hands that buffer to [processingClosure].
 */
class SonicAudioProcessor : BaseAudioProcessor() {
    /**
     * Receives the stereo buffer, frame count, sample rate and output channel count, in that
     * order; when null, the output is still produced but not handed on.
     */
    var processingClosure: ((ByteBuffer, Int, Int, Int) -> Unit)? = null

    /**
     * Accepts every format by returning true; the stored encoding is what later decides isActive.
     */
    override fun configure(sampleRateHz: Int, channelCount: Int, encoding: Int): Boolean {
        println("SonicAudioProcessor: configure with sample rate - $sampleRateHz, channel count - $channelCount, encoding - $encoding")
        this.sampleRateHz = sampleRateHz
        this.channelCount = channelCount
        this.encoding = encoding
        return true
    }

    /**
     * Other encodings report inactive, so queueInput's two-byte sample stepping is only applied to
     * 16-bit data.
     */
    override fun isActive(): Boolean = encoding == C.ENCODING_PCM_16BIT

    override fun queueInput(inputBuffer: ByteBuffer?) {
        if(inputBuffer == null)
            return

        val position = inputBuffer.position()
        val limit = inputBuffer.limit()
        val isMono = channelCount == 1
        // Bytes divided by two per sample times the channels: 400 mono bytes give 200 frames, 400
        // stereo bytes give 100 frames.
        val frameCount = (limit - position) / (2 * (if(isMono) 1 else 2))

        // Mono doubles the size because each sample is written twice: 400 input bytes need 800
        // output bytes.
        val modifiedBuffer = replaceOutputBuffer((limit - position) * (if(isMono) 2 else 1))

        var currentPosition = position
        while(currentPosition < limit) {
            // getShort with an index leaves the input position unchanged, while putShort advances
            // the output position.
            modifiedBuffer.putShort(inputBuffer.getShort(currentPosition))
            if(isMono)
                modifiedBuffer.putShort(inputBuffer.getShort(currentPosition))

            currentPosition += 2
        }

        (inputBuffer as Buffer).position(limit)
        (modifiedBuffer as Buffer).flip()

        // Runs after flip, so the closure reads the buffer from its start up to the written data.
        processingClosure?.invoke(modifiedBuffer, frameCount, sampleRateHz, outputChannelCount)
    }

    override fun getOutputChannelCount(): Int {
        return 2
    }

}
