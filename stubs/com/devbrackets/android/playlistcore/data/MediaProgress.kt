// Stand-in for PlaylistCore 2's com.devbrackets.android.playlistcore.data.MediaProgress: position,
// buffered share and duration of the current item at one moment.
package com.devbrackets.android.playlistcore.data

class MediaProgress(
        val position: Long,
        val bufferPercent: Int,
        val duration: Long
) {
    override fun toString(): String = "MediaProgress(position=$position, bufferPercent=$bufferPercent, duration=$duration)"
}
