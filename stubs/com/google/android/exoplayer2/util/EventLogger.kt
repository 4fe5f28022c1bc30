// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.util.EventLogger: an analytics
// listener that writes each playback event to logcat. The track selector argument is not used
// (the stand-in player has no track selection).
package com.google.android.exoplayer2.util

import android.util.Log
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.metadata.Metadata

/**
 * Logs only these four events, while ExoPlayer's EventLogger also logs tracks, formats, loads and
 * more.
 */
class EventLogger(@Suppress("UNUSED_PARAMETER") trackSelector: Any?) : AnalyticsListener {

    private val tag = "EventLogger"

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: String) {
        Log.d(tag, "state [$playWhenReady, $playbackState]")
    }

    override fun onSeekProcessed(positionMs: Long) {
        Log.d(tag, "seekProcessed [$positionMs]")
    }

    override fun onMetadata(metadata: Metadata) {
        Log.d(tag, "metadata [$metadata]")
    }

    override fun onPlayerError(error: Exception) {
        Log.e(tag, "playerFailed", error)
    }
}
