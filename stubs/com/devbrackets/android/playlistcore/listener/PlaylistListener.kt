// Stand-in for PlaylistCore 2's com.devbrackets.android.playlistcore.listener.PlaylistListener.
package com.devbrackets.android.playlistcore.listener

import com.devbrackets.android.playlistcore.api.PlaylistItem
import com.devbrackets.android.playlistcore.data.PlaybackState

interface PlaylistListener<I : PlaylistItem> {
    /** Called when another item becomes the current one; returns whether it was handled. */
    fun onPlaylistItemChanged(currentItem: I?, hasNext: Boolean, hasPrevious: Boolean): Boolean

    /** Called on every change of the playback state; returns whether it was handled. */
    fun onPlaybackStateChanged(playbackState: PlaybackState): Boolean
}
