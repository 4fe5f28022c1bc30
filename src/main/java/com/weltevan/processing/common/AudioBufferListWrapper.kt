/*
 * Holds audio buffers with frame count and format; stereo means several buffers or multichannel
 * first.
 */
package com.weltevan.processing.common

class AudioBufferListWrapper(
    val buffers: List<AudioBufferWrapper>,
    val numberOfFrames: Int,
    val frameRepresentation: FrameRepresentation
) {
    val isStereo: Boolean
        get() = (buffers.size > 1) || buffers.first().numberOfChannels > 1
}
