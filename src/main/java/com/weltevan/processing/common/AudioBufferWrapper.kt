package com.weltevan.processing.common

import java.nio.ByteBuffer

/**
 * Pairs a byte buffer of raw audio with its channel count.
 */
class AudioBufferWrapper(
    val data: ByteBuffer,
    val numberOfChannels: Int,
)
