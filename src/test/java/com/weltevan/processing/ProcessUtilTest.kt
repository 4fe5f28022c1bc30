/*
 * Checks ProcessUtil's PCM conversions: 16-bit samples are read and written as little-endian
 * shorts with offset and length in bytes, and floats round-trip through big-endian bytes.
 */
package com.weltevan.processing

import com.weltevan.processing.caculator.ProcessUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Test

class ProcessUtilTest {

    @Test
    fun pcmBytesAreLittleEndianShortsAndOffsetsCountInBytes() {
        val bytes = byteArrayOf(0, 0, 0x34, 0x12, 0xFF.toByte(), 0xFF.toByte())
        // Offset 2 and length 4 select bytes 2 to 5: 0x34,0x12 give 0x1234 and 0xFF,0xFF give -1.
        val shorts = ProcessUtil.byteArrayToShortArray(bytes, 2, 4).copyOf()
        assertArrayEquals(shortArrayOf(0x1234, -1), shorts)
        assertArrayEquals(bytes.copyOfRange(2, 6), ProcessUtil.shortArrayToByteArray(shorts))
    }

    @Test
    fun floatsRoundTripThroughBigEndianBytes() {
        val floats = floatArrayOf(0.5f, -1f, 3.25f)
        val bytes = ProcessUtil.floatArrayToByteArray(floats).copyOf()
        // 0.5f is 0x3F000000, so its first byte in big-endian order is 0x3F.
        assertArrayEquals(byteArrayOf(0x3F, 0, 0, 0), bytes.copyOfRange(0, 4))
        assertArrayEquals(floats, ProcessUtil.byteArrayToFloatArray(bytes, 0, bytes.size), 0f)
    }
}
