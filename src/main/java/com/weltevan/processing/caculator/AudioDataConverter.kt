/*
 * Exposes one channel of an audio buffer list to a callback as normalized floats, then writes the
 * callback's edits back into the same buffers. getLeftChannel and getRightChannel both go through
 * getConvertedData, which picks a path by stereo flag, sample format and buffer count. Each path
 * decodes the buffer's backing byte array into samples, fills a reusable float array, calls the
 * closure, then re-encodes that array and copies the bytes over the region they came from. The two
 * float arrays are instance state that the paths reuse across calls.
 */
package com.weltevan.processing.caculator

import com.weltevan.processing.common.AudioBufferListWrapper
import com.weltevan.processing.common.FrameRepresentation
import com.weltevan.processing.dsp.Channel
import com.weltevan.toolbox.common.util.GlobalHelpers

/**
 * The only state is the two scratch arrays, so one instance can be reused for successive buffers
 * whose sizes differ.
 */
class AudioDataConverter {
    /**
     * Scratch array handed to the closure by the mono paths; it is reallocated only when the
     * sample count changes, so a closure that keeps a reference sees it overwritten by the next
     * call of the same size.
     */
    private var tmpFloatData: FloatArray? = null
    /**
     * Same reuse rule for the stereo paths; it holds one channel, so for an interleaved buffer its
     * size is half the decoded sample count.
     */
    private var tmpStereoFloatData: FloatArray? = null

    /**
     * The closure may change the array in place; those values are what get written back into data.
     */
    fun getLeftChannel(data: AudioBufferListWrapper, outputClosure: (FloatArray) -> Unit) {
        getConvertedData(Channel.LEFT, data, outputClosure)
    }

    fun getRightChannel(data: AudioBufferListWrapper, outputClosure: (FloatArray) -> Unit) {
        getConvertedData(Channel.RIGHT, data, outputClosure)
    }

    /**
     * Mono ignores channel. Formats other than FLOAT and SHORT never call the closure and leave
     * the data unchanged.
     */
    private fun getConvertedData(
        channel: Channel,
        originalData: AudioBufferListWrapper,
        outputClosure: (FloatArray) -> Unit,
    ) {
        if (originalData.isStereo) {
            when (originalData.frameRepresentation) {
                FrameRepresentation.FLOAT -> {
                    // A stereo wrapper with exactly one buffer is treated as interleaved; any
                    // other buffer count is treated as one buffer per channel.
                    if (originalData.buffers.size == 1) {
                        getStereoFloatInterleaved(originalData, channel, outputClosure)
                    } else {
                        getStereoFloatNonInterleaved(originalData, channel, outputClosure)
                    }
                }

                FrameRepresentation.SHORT -> {
                    if (originalData.buffers.size == 1) {
                        getStereoSignedIntegerInterleaved(originalData, channel, outputClosure)
                    } else {
                        getStereoSignedIntegerNonInterleaved(originalData, channel, outputClosure)
                    }
                }

                else -> {
                    // do nothing
                }
            }
        } else {
            when (originalData.frameRepresentation) {
                FrameRepresentation.FLOAT -> {
                    getMonoFloat(originalData, outputClosure)
                }

                FrameRepresentation.SHORT -> {
                    getMonoSignedInteger(originalData, outputClosure)
                }

                else -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * Samples are divided by Short.MAX_VALUE, so 16384 becomes about 0.5 and -32768 lands slightly
     * below -1. On the way back values are clamped to [-1, 1] and scaled by 32767, so 1.5 becomes
     * 32767 and -1 becomes -32767.
     */
    private fun getMonoSignedInteger(
        data: AudioBufferListWrapper,
        outputClosure: (FloatArray) -> Unit,
    ) {
        val originalData = data.buffers.first()

        //region ByteToFloat
        val byteArray = originalData.data.array()
        // The backing array may start past index 0, so decoding and the final copy both begin at
        // this offset.
        val arrayOffset = originalData.data.arrayOffset()
        // limit() serves as the byte length both for decoding and for the copy back.
        val remaining = originalData.data.limit()
        val shortArray = ProcessUtil.byteArrayToShortArray(
            byteArray,
            arrayOffset,
            remaining,
        )

        // Reallocating only on a size change means steady buffer sizes allocate no new float array
        // per call.
        if (tmpFloatData == null || tmpFloatData!!.size != shortArray.size) {
            tmpFloatData = FloatArray(shortArray.size)
        }

        shortArray.indices.forEach { index ->
            tmpFloatData!![index] = shortArray[index].toFloat() / Short.MAX_VALUE
        }
        //endregion

        outputClosure(tmpFloatData!!)

        //region FloatToByte
        shortArray.indices.forEach { index ->
            shortArray[index] = (GlobalHelpers.clamp(tmpFloatData!![index], -1f, 1f) * Short.MAX_VALUE).toInt().toShort()
        }

        // The re-encoded bytes overwrite the same region they were read from, which is how the
        // closure's changes reach the caller's buffer.
        val output = ProcessUtil.shortArrayToByteArray(shortArray)
        System.arraycopy(
            output,
            0,
            originalData.data.array(),
            arrayOffset,
            remaining,
        )
        //endregion
    }

    /**
     * Samples pass through without scaling or clamping, so whatever the closure writes, including
     * values outside [-1, 1], is encoded back as is. Copying into tmpFloatData keeps the closure
     * working on the reusable array rather than on the freshly decoded one.
     */
    private fun getMonoFloat(
        data: AudioBufferListWrapper,
        outputClosure: (FloatArray) -> Unit,
    ) {
        val originalData = data.buffers.first()

        //region ByteToFloat
        val byteArray = originalData.data.array()
        val arrayOffset = originalData.data.arrayOffset()
        val remaining = originalData.data.limit()
        val originalFloatArray = ProcessUtil.byteArrayToFloatArray(
            byteArray,
            arrayOffset,
            remaining,
        )

        if (tmpFloatData == null || tmpFloatData!!.size != originalFloatArray.size) {
            tmpFloatData = FloatArray(originalFloatArray.size)
        }

        System.arraycopy(
            originalFloatArray,
            0,
            tmpFloatData!!,
            0,
            originalFloatArray.size,
        )
        //endregion

        outputClosure(tmpFloatData!!)

        //region FloatToByte
        System.arraycopy(
            tmpFloatData!!,
            0,
            originalFloatArray,
            0,
            originalFloatArray.size,
        )

        val output = ProcessUtil.floatArrayToByteArray(originalFloatArray)
        System.arraycopy(
            output,
            0,
            originalData.data.array(),
            arrayOffset,
            remaining,
        )
        //endregion
    }

    /**
     * Interleaved 16-bit stereo: even indices hold left, odd indices right. With 8 decoded shorts
     * there are 4 frames, and LEFT reads indices 0, 2, 4, 6. With an odd count, the trailing short
     * belongs to no frame and is written back unchanged.
     */
    private fun getStereoSignedIntegerInterleaved(
        data: AudioBufferListWrapper,
        channel: Channel,
        outputClosure: (FloatArray) -> Unit,
    ) {
        val originalData = data.buffers.first()

        //region ByteToFloat
        val byteArray = originalData.data.array()
        val arrayOffset = originalData.data.arrayOffset()
        val remaining = originalData.data.limit()
        val shortArray = ProcessUtil.byteArrayToShortArray(
            byteArray,
            arrayOffset,
            remaining,
        )

        // One float per frame for the chosen channel, for example 9 shorts give 4 floats because
        // the division rounds down.
        if (tmpStereoFloatData == null || tmpStereoFloatData!!.size != shortArray.size / 2) {
            tmpStereoFloatData = FloatArray(shortArray.size / 2)
        }

        if (channel == Channel.LEFT) {
            for (i in 0..< shortArray.size / 2) {
                tmpStereoFloatData!![i] = shortArray[i * 2].toFloat() / Short.MAX_VALUE
            }
        } else {
            for (i in 0..< shortArray.size / 2) {
                tmpStereoFloatData!![i] = shortArray[i * 2 + 1].toFloat() / Short.MAX_VALUE
            }
        }
        //endregion

        outputClosure(tmpStereoFloatData!!)

        //region FloatToByte
        if (channel == Channel.LEFT) {
            // Only the chosen channel's slots are rewritten; the other channel's shorts survive
            // the round trip untouched, so re-encoding the whole interleaved array preserves them.
            for (i in 0..< shortArray.size / 2) {
                shortArray[i * 2] =
                    (GlobalHelpers.clamp(tmpStereoFloatData!![i], -1f, 1f) * Short.MAX_VALUE).toInt().toShort()
            }
        } else {
            for (i in 0..< shortArray.size / 2) {
                shortArray[i * 2 + 1] =
                    (GlobalHelpers.clamp(tmpStereoFloatData!![i], -1f, 1f) * Short.MAX_VALUE).toInt().toShort()
            }
        }

        val output = ProcessUtil.shortArrayToByteArray(shortArray)
        System.arraycopy(
            output,
            0,
            originalData.data.array(),
            arrayOffset,
            remaining,
        )
        //endregion
    }

    /**
     * One buffer per channel: buffers[0] is left and buffers[1] right, and only the chosen buffer
     * is decoded and rewritten. The conversion then matches the mono 16-bit path, including
     * clamping on the way back.
     */
    private fun getStereoSignedIntegerNonInterleaved(
        data: AudioBufferListWrapper,
        channel: Channel,
        outputClosure: (FloatArray) -> Unit,
    ) {
        val originalData = if (channel == Channel.LEFT) {
            data.buffers[0]
        } else {
            data.buffers[1]
        }

        //region ByteToFloat
        val byteArray = originalData.data.array()
        val arrayOffset = originalData.data.arrayOffset()
        val remaining = originalData.data.limit()
        val shortArray = ProcessUtil.byteArrayToShortArray(
            byteArray,
            arrayOffset,
            remaining,
        )

        if (tmpStereoFloatData == null || tmpStereoFloatData!!.size != shortArray.size) {
            tmpStereoFloatData = FloatArray(shortArray.size)
        }

        shortArray.indices.forEach { index ->
            tmpStereoFloatData!![index] = shortArray[index].toFloat() / Short.MAX_VALUE
        }
        //endregion

        outputClosure(tmpStereoFloatData!!)

        //region FloatToByte
        shortArray.indices.forEach { index ->
            shortArray[index] = (GlobalHelpers.clamp(tmpStereoFloatData!![index], -1f, 1f) * Short.MAX_VALUE).toInt().toShort()
        }

        val output = ProcessUtil.shortArrayToByteArray(shortArray)
        System.arraycopy(
            output,
            0,
            originalData.data.array(),
            arrayOffset,
            remaining,
        )
        //endregion
    }

    /**
     * Same even/odd split as the 16-bit interleaved path but with no scaling or clamping; the
     * other channel's floats are carried through unchanged and re-encoded with the edited ones.
     */
    private fun getStereoFloatInterleaved(
        data: AudioBufferListWrapper,
        channel: Channel,
        outputClosure: (FloatArray) -> Unit,
    ) {
        val originalData = data.buffers.first()

        //region ByteToFloat
        val byteArray = originalData.data.array()
        val arrayOffset = originalData.data.arrayOffset()
        val remaining = originalData.data.limit()
        val originalFloatArray = ProcessUtil.byteArrayToFloatArray(
            byteArray,
            arrayOffset,
            remaining,
        )

        if (tmpStereoFloatData == null || tmpStereoFloatData!!.size != originalFloatArray.size / 2) {
            tmpStereoFloatData = FloatArray(originalFloatArray.size / 2)
        }

        if (channel == Channel.LEFT) {
            for (i in 0..< originalFloatArray.size / 2) {
                tmpStereoFloatData!![i] = originalFloatArray[i * 2]
            }
        } else {
            for (i in 0..< originalFloatArray.size / 2) {
                tmpStereoFloatData!![i] = originalFloatArray[i * 2 + 1]
            }
        }
        //endregion

        outputClosure(tmpStereoFloatData!!)

        //region FloatToByte
        if (channel == Channel.LEFT) {
            for (i in 0..< originalFloatArray.size / 2) {
                originalFloatArray[i * 2] = tmpStereoFloatData!![i]
            }
        } else {
            for (i in 0..< originalFloatArray.size / 2) {
                originalFloatArray[i * 2 + 1] = tmpStereoFloatData!![i]
            }
        }

        val output = ProcessUtil.floatArrayToByteArray(originalFloatArray)
        System.arraycopy(
            output,
            0,
            originalData.data.array(),
            arrayOffset,
            remaining,
        )
        //endregion
    }

    /**
     * Selects buffers[0] or buffers[1] by channel and routes its samples through the scratch
     * array, so the only changes written back are the closure's.
     */
    private fun getStereoFloatNonInterleaved(
        data: AudioBufferListWrapper,
        channel: Channel,
        outputClosure: (FloatArray) -> Unit,
    ) {
        val originalData = if (channel == Channel.LEFT) {
            data.buffers[0]
        } else {
            data.buffers[1]
        }

        //region ByteToFloat
        val byteArray = originalData.data.array()
        val arrayOffset = originalData.data.arrayOffset()
        val remaining = originalData.data.limit()
        val originalFloatArray = ProcessUtil.byteArrayToFloatArray(
            byteArray,
            arrayOffset,
            remaining,
        )

        if (tmpStereoFloatData == null || tmpStereoFloatData!!.size != originalFloatArray.size) {
            tmpStereoFloatData = FloatArray(originalFloatArray.size)
        }

        for (i in originalFloatArray.indices) {
            tmpStereoFloatData!![i] = originalFloatArray[i]
        }
        //endregion

        outputClosure(tmpStereoFloatData!!)

        //region FloatToByte
        for (i in originalFloatArray.indices) {
            originalFloatArray[i] = tmpStereoFloatData!![i]
        }

        val output = ProcessUtil.floatArrayToByteArray(originalFloatArray)
        System.arraycopy(
            output,
            0,
            originalData.data.array(),
            arrayOffset,
            remaining,
        )
        //endregion
    }
}
