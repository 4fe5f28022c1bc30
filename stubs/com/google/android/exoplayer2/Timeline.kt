// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.Timeline: only the Window that
// describes the one item the stand-in player has loaded.
package com.google.android.exoplayer2

abstract class Timeline {

    /** One playable window: its length, and whether it is a live stream (no known length). */
    class Window {
        /**
         * The library's Window holds durationUs and gives milliseconds through getDurationMs().
         * This field is in milliseconds.
         */
        @JvmField var durationMs: Long = C.TIME_UNSET
        @JvmField var isDynamic: Boolean = false

        fun set(durationMs: Long, isDynamic: Boolean): Window {
            this.durationMs = durationMs
            this.isDynamic = isDynamic
            return this
        }
    }
}
