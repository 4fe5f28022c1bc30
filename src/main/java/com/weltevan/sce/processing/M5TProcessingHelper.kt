/*
 * Forwards each audio buffer, with its channel and sample counts, to whatever callback
 * M5TProcessingBridge currently holds.
 */
package com.weltevan.sce.processing

import java.nio.ByteBuffer

class M5TProcessingHelper {

    companion object {
        fun processAudioBuffer(
            byteBuffer: ByteBuffer,
            numberOfChannels: Int,
            numberOfSamples: Int
        ) {
            // The ?. call does nothing when no callback has been registered.
            M5TProcessingBridge.callback?.onProcessingBlock(
                byteBuffer,
                numberOfChannels,
                numberOfSamples
            )
        }
    }
}
