package com.weltevan.sce

import java.nio.ByteBuffer

/**
 * Called for each PCM block, with the counts describing the layout of buffer.
 */
interface M5TAudioProcessingBlock {

    /**
     * SCE Voice processing block
     *
     * @param buffer PCM audio buffer
     * @param numberOfChannels Number of channels in the buffer
     * @param numberOfSamples Number of samples in the buffer
     */
    fun onProcessingBlock(buffer: ByteBuffer, numberOfChannels: Int, numberOfSamples: Int)
}
