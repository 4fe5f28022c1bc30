package com.weltevan.streaming.bl.processing

import java.nio.ByteBuffer

/**
 * Interface for an audio frame provider.
 */
interface AudioFrameProvider {

    /**
     * Sets an observer for incoming frames.
     * @param closure the closure to invoke when a frame is received from provider
     */
    fun setFrameObserver(closure: ((audioDataArray: List<ByteBuffer>,
                                   numberOfFrames: Int,
                                   samplingRate: Int,
                                   numberOfChannels: Int) -> Unit)?)
}
