// Stand-in for PlaylistCore 2's com.devbrackets.android.playlistcore.listener.MediaStatusListener:
// how a MediaPlayerApi reports back to its playlist handler.
package com.devbrackets.android.playlistcore.listener

import com.devbrackets.android.playlistcore.api.MediaPlayerApi
import com.devbrackets.android.playlistcore.api.PlaylistItem

interface MediaStatusListener<I : PlaylistItem> {
    fun onPrepared(mediaPlayer: MediaPlayerApi<I>)
    fun onBufferingUpdate(mediaPlayer: MediaPlayerApi<I>, percent: Int)
    fun onSeekComplete(mediaPlayer: MediaPlayerApi<I>)
    fun onCompletion(mediaPlayer: MediaPlayerApi<I>)
    fun onError(mediaPlayer: MediaPlayerApi<I>): Boolean
}
