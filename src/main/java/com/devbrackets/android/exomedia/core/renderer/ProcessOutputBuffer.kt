package com.devbrackets.android.exomedia.core.renderer

import java.nio.ByteBuffer

/**
 * A Closure for receiving buffer updates
 */
fun interface ProcessOutputBuffer {
    /**
     * Receives processed buffers with their frame count, sample rate and channel count.
     */
    fun onProcessOutputBuffer(byteBuffer: List<ByteBuffer>, numberOfFrames: Int, sampleRate: Int, channelCount: Int)
}
