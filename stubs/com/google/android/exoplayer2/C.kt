// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.C: the constants the app and the
// stand-in player use.
package com.google.android.exoplayer2

object C {
    /** Signed 16-bit little-endian PCM. */
    const val ENCODING_PCM_16BIT = 2

    /** A time or duration that is not known (a live stream has no duration). */
    const val TIME_UNSET = Long.MIN_VALUE + 1

    /** A length that is not known (a stream without Content-Length). */
    const val LENGTH_UNSET = -1L

    /** An index that is not set (no previous or next window). */
    const val INDEX_UNSET = -1

    /** read() result at the end of the input. */
    const val RESULT_END_OF_INPUT = -1
}
