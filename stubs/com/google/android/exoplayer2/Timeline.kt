// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.Timeline: only the Window that
// describes the one item the stand-in player has loaded.
package com.google.android.exoplayer2

abstract class Timeline {

    /** One playable window: its length, and whether it can be sought in or is a live stream. */
    class Window {
        @JvmField var durationMs: Long = C.TIME_UNSET
        @JvmField var isSeekable: Boolean = false
        @JvmField var isDynamic: Boolean = false

        fun set(durationMs: Long, isSeekable: Boolean, isDynamic: Boolean): Window {
            this.durationMs = durationMs
            this.isSeekable = isSeekable
            this.isDynamic = isDynamic
            return this
        }
    }
}
