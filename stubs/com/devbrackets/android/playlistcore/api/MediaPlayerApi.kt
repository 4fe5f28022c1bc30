// Stand-in for PlaylistCore 2's com.devbrackets.android.playlistcore.api.MediaPlayerApi: the
// player a playlist handler plays its items through.
package com.devbrackets.android.playlistcore.api

import com.devbrackets.android.playlistcore.listener.MediaStatusListener

interface MediaPlayerApi<I : PlaylistItem> {
    val isPlaying: Boolean
    val handlesOwnAudioFocus: Boolean
    val currentPosition: Long
    val duration: Long
    val bufferedPercent: Int

    fun play()
    fun pause()
    fun stop()
    fun reset()
    fun release()
    fun setVolume(left: Float, right: Float)
    fun seekTo(milliseconds: Long)
    fun setMediaStatusListener(listener: MediaStatusListener<I>)
    fun handlesItem(item: I): Boolean
    fun playItem(item: I)
}
