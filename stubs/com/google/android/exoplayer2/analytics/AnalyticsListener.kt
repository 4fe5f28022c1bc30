// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.analytics.AnalyticsListener: the
// playback events the stand-in player reports (all optional).
package com.google.android.exoplayer2.analytics

import com.google.android.exoplayer2.metadata.Metadata

interface AnalyticsListener {
    /**
     * The library's callbacks take an EventTime first, and playbackState is an Int there.
     */
    fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: String) {}
    fun onSeekProcessed(positionMs: Long) {}
    fun onMetadata(metadata: Metadata) {}
    fun onPlayerError(error: Exception) {}
}
